package sysanor.mcdi.com.sysanor.network;

/**
 * Has no fields or methods, so instances carry no state.
 */
public class GetAlarmsTask {
}
