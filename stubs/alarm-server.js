// Stand-in for the alarm server: the app's exchange (one line each way, AES/ECB/PKCS5Padding
// and Base64, with the port and key of src/main/res/values/settings.xml) on 127.0.0.1, for the
// users and alarms of stubs/alarms.json. Notes added while it runs are kept in memory only.
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const net = require('net');
const path = require('path');

const settings = fs.readFileSync(path.join(__dirname, '../src/main/res/values/settings.xml'), 'utf8');
const setting = (name) => new RegExp(`name="${name}">([^<]*)<`).exec(settings)[1];
const key = Buffer.from(setting('server_key'), 'utf8');
const algorithm = `aes-${key.length * 8}-ecb`;
const users = new Map(Object.entries(JSON.parse(fs.readFileSync(path.join(__dirname, 'alarms.json'), 'utf8')).users));
const tokens = new Map();

function crypt(cipher, input) {
  return Buffer.concat([cipher.update(input), cipher.final()]);
}

// Login ("0[user]:[password]") answers a token or an error code; alarms ("1[user]:[token]")
// and notes ("2[user]:[token]:[event_id]:[note]") answer the user's alarms, or nothing when
// the token is not that user's.
function answer(request) {
  let m = /^0\[(.*)\]:\[(.*)\]$/s.exec(request);
  if (m) {
    const user = users.get(m[1]);
    if (!user) return '\x02';
    if (user.password !== m[2]) return '\x03';
    if (user.disabled) return '\x01';
    tokens.set(m[1], crypto.randomBytes(16).toString('hex'));
    return tokens.get(m[1]);
  }
  m = /^1\[(.*)\]:\[(.*)\]$/s.exec(request) || /^2\[(.*?)\]:\[(.*?)\]:\[(.*?)\]:\[(.*)\]$/s.exec(request);
  if (!m) return '\x04';
  if (!tokens.has(m[1]) || tokens.get(m[1]) !== m[2]) return '';
  const alarms = users.get(m[1]).alarms;
  const alarm = m[3] !== undefined && alarms.find((a) => String(a.id) === m[3]);
  if (alarm) {
    const date = new Date().toISOString().slice(0, 16).replace('T', ' ');
    (alarm.notes = alarm.notes || []).push({date: date, who: m[1], what: m[4]});
  }
  return JSON.stringify(alarms);
}

const port = Number(setting('server_port'));
net.createServer((socket) => {
  let received = '';
  socket.setEncoding('utf8');
  socket.on('error', () => {});
  socket.on('data', (chunk) => {
    received += chunk;
    const end = received.indexOf('\n');
    if (end < 0) return;
    let reply;
    try {
      reply = answer(crypt(crypto.createDecipheriv(algorithm, key, null), Buffer.from(received.slice(0, end), 'base64')).toString('utf8'));
    } catch (e) {
      reply = '\x04';
    }
    socket.end(crypt(crypto.createCipheriv(algorithm, key, null), Buffer.from(reply, 'utf8')).toString('base64') + '\n');
  });
}).listen(port, '127.0.0.1', () => console.log(`alarm server stand-in on 127.0.0.1:${port}`));
