# Stand-in for the app's own web server (question sync, paper PDFs, device registration),
# for local testing only. Python 3 standard library only.
#
#   python3 stubs/server.py --port 8642 --bank stubs/question_bank.json \
#       --papers stubs/papers --registrations registrations.json
#
# Every POST carries one form field "input" whose value is a JSON object string.

import argparse
import json
import os
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

TIME_FORMAT = "%Y-%m-%d %H:%M:%S"
args = None
reg_lock = threading.Lock()


def now():
    return datetime.now().strftime(TIME_FORMAT)


def public(q):
    # Keeps only the fields the app reads; answer is sent as a string "1".."4".
    return {"qus_id": q["qus_id"], "subject": q["subject"], "qus": q["qus"],
            "options": q["options"], "answer": str(q["answer"])}


def questions_reply(inp):
    with open(args.bank, encoding="utf-8") as f:
        bank = json.load(f)
    last_id = int(inp.get("qus_id") or 0)
    since = inp.get("updated_time") or ""
    qs = sorted(bank.get("questions", []), key=lambda q: q["qus_id"])
    new = [public(q) for q in qs if q["qus_id"] > last_id]
    upd = [public(q) for q in qs
           if q["qus_id"] <= last_id and q.get("updated", "") > since]
    dele = [{"qus_id": d["qus_id"]}
            for d in sorted(bank.get("deleted", []), key=lambda d: d["qus_id"])
            if d.get("deleted", "") > since]
    return {"questions": new, "updated_ques": upd, "deleted_ques": dele,
            "updated_time": now()}


def register_reply(inp):
    with reg_lock:
        regs = {}
        if os.path.exists(args.registrations):
            with open(args.registrations, encoding="utf-8") as f:
                regs = json.load(f)
        regs[str(inp.get("device_id", ""))] = {
            "device_token": inp.get("device_token", ""),
            "device": inp.get("device", ""),
            "registered": now()}
        with open(args.registrations, "w", encoding="utf-8") as f:
            json.dump(regs, f, indent=2)
            f.write("\n")
    return {"Message": "Device registered"}


def paper_path(name):
    # Only a plain file name inside the papers folder.
    if not name or "/" in name or "\\" in name or name.startswith("."):
        return None
    path = os.path.join(args.papers, name)
    return path if os.path.isfile(path) else None


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, json.dumps(obj), "application/json; charset=utf-8")

    def do_GET(self):
        if self.path.startswith("/papers/"):
            path = paper_path(self.path[len("/papers/"):])
            if path and path.endswith(".pdf"):
                with open(path, "rb") as f:
                    self.send(200, f.read(), "application/pdf")
                return
        self.send(404, "Not found", "text/plain; charset=utf-8")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        try:
            inp = json.loads(form.get("input", ["{}"])[0])
        except ValueError:
            self.send(400, "Bad input", "text/plain; charset=utf-8")
            return
        if self.path == "/papers":
            name = str(inp.get("subject", "")) + ".pdf"
            if paper_path(name):
                port = self.server.server_address[1]
                self.send(200, "http://localhost:%d/papers/%s" % (port, name),
                          "text/plain; charset=utf-8")
            else:
                self.send(404, "No such paper", "text/plain; charset=utf-8")
        elif self.path == "/questions":
            reply = questions_reply(inp)
            sys.stderr.write("questions after id %s: %d new, %d changed, %d removed\n" % (
                inp.get("qus_id"), len(reply["questions"]), len(reply["updated_ques"]),
                len(reply["deleted_ques"])))
            self.send_json(reply)
        elif self.path == "/register":
            self.send_json(register_reply(inp))
        else:
            self.send(404, "Not found", "text/plain; charset=utf-8")


def main():
    global args
    p = argparse.ArgumentParser(description="Local stand-in for the app's server")
    p.add_argument("--port", type=int, default=8642)
    p.add_argument("--bank", default="stubs/question_bank.json")
    p.add_argument("--papers", default="stubs/papers")
    p.add_argument("--registrations", default="registrations.json")
    args = p.parse_args()
    args.bank = os.path.abspath(args.bank)
    args.papers = os.path.abspath(args.papers)
    args.registrations = os.path.abspath(args.registrations)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    sys.stderr.write("Listening on http://localhost:%d\n" % args.port)
    server.serve_forever()


if __name__ == "__main__":
    main()
