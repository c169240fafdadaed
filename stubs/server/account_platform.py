#!/usr/bin/env python3
"""Stand-in for the account platform: the account web service, the retention list and the RPC
endpoint that both programs call (settings accountsWebsitesListUrl, retentionList and rpcUrl).

It serves the sample data of stubs/data (accounts.json, retention.json) and records the RPC calls.
Python 3 standard library only.

    python3 stubs/server/account_platform.py [port]      (port defaults to 4568)

Run it from the repository root (the data files are found beside this script; the call log goes to
run/platform-calls.log relative to the working directory).

Routes:
  GET /accounts?processingServer=<host>&activeAccountOnly=1|0
      JSON array of AccountInfo: the accounts whose fileServer equals <host>. AccountInfo has no
      field that marks an account active, so activeAccountOnly filters nothing: both lists are the same.
  GET /retention?processingServer=<host>
      JSON array of RetentionEntity: the entries of the accounts (matched by accountNumber) that
      /accounts gives for <host>. RetentionEntity has no fileServer of its own.
  GET|POST /Processor/MaintenanceLog/..., /Processor/SchemaNotification/..., /UpdateWebsiteFlags/...
      One line per call is appended to run/platform-calls.log; the answer is "success: true".

Host names: the programs ask with their host name (InetAddress.getLocalHost().getHostName()) and
compare account.getFileServer() with it. The sample data cannot know that name, so when serving, a
fileServer value "localhost" is replaced with this machine's socket.gethostname(); the filter on
processingServer runs after that replacement.
"""

import json
import os
import socket
import sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), os.pardir, "data")
CALL_LOG = os.path.join("run", "platform-calls.log")
RPC_PREFIXES = ("/Processor/MaintenanceLog/", "/Processor/SchemaNotification/", "/UpdateWebsiteFlags/")


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


def accounts_for(host):
    """The sample accounts with "localhost" replaced by this machine's name, kept when fileServer is host."""
    result = []
    for account in load("accounts.json"):
        if account.get("fileServer") == "localhost":
            account["fileServer"] = socket.gethostname()
        if account.get("fileServer") == host:
            result.append(account)
    return result


def retention_for(host):
    numbers = {account.get("accountNumber") for account in accounts_for(host)}
    return [entry for entry in load("retention.json") if entry.get("accountNumber") in numbers]


class Handler(BaseHTTPRequestHandler):

    def parse_request(self):
        # The callers put unencoded text (spaces) in the query string; keep the request line's
        # first word as the method, the last as the version and everything between as the path.
        words = self.raw_requestline.decode("iso-8859-1").rstrip("\r\n").split(" ")
        if len(words) > 3 and words[-1].startswith("HTTP/"):
            self.raw_requestline = " ".join(
                [words[0], " ".join(words[1:-1]).replace(" ", "%20"), words[-1]]).encode("iso-8859-1") + b"\r\n"
        return super().parse_request()

    def do_GET(self):
        self.handle_call()

    def do_POST(self):
        self.handle_call()

    def handle_call(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        host = query.get("processingServer", [""])[0]
        if url.path == "/accounts":
            self.answer(200, "application/json", json.dumps(accounts_for(host)))
        elif url.path == "/retention":
            self.answer(200, "application/json", json.dumps(retention_for(host)))
        elif url.path.startswith(RPC_PREFIXES):
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
            os.makedirs(os.path.dirname(CALL_LOG), exist_ok=True)
            with open(CALL_LOG, "a", encoding="utf-8") as log:
                log.write("%s %s %s %s\n" % (datetime.now().isoformat(timespec="seconds"), self.command,
                                             self.path, json.dumps(body)))
            self.answer(200, "text/plain", "success: true")
        else:
            self.answer(404, "text/plain", "not found")

    def answer(self, status, content_type, text):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 4568
    ThreadingHTTPServer(("", port), Handler).serve_forever()
