#!/usr/bin/env python3
"""Stand-in for the apps server: the PHP endpoints under MyServerInfo.phpBaseUrl, rebuilt small.

python3 stubs/apps_server.py PORT [DATA.json]
Listens on 127.0.0.1 (PORT 0 picks a free port) and prints the port it took as its first line.
The tables live in memory, seeded from DATA.json when given: {"apps": [...], "adEntries": [...]}.
Answers are plain text computed from the tables, with the parameters in the query string.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

BASE = "/AppsRelated/android/"
apps = {}
ad_entries = []


def save_app(query):
    app = json.loads(query["json"])
    apps[app["appid"]] = app
    return "1"


def save_ads(query):
    entries = json.loads(query["json"])["adEntries"]
    appids = {entry["appid"] for entry in entries}
    ad_entries[:] = [entry for entry in ad_entries if entry["appid"] not in appids] + entries
    return "1"


def get_version(query):
    app = apps.get(query["appid"])
    return str(app["version"]) if app else "-1"


def get_ads(query):
    return json.dumps({"adEntries": [entry for entry in ad_entries if entry["appid"] == query["appid"]]})


def get_suggestions(query):
    developer = query["developer_store_id"].rsplit("..", 1)[0]
    return json.dumps({"suggestionEntries": [app for app in apps.values() if app["developername"] == developer]})


ENDPOINTS = {
    "save_app.php": save_app,
    "save_ads.php": save_ads,
    "get_version.php": get_version,
    "get_ads_in_json.php": get_ads,
    "get_suggestions_in_json.php": get_suggestions,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        endpoint = ENDPOINTS.get(url.path[len(BASE):]) if url.path.startswith(BASE) else None
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        try:
            status, body = (200, endpoint(query)) if endpoint else (404, "not found")
        except (KeyError, ValueError, TypeError, AttributeError) as error:
            status, body = 400, "bad request: %r" % error
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_POST = do_GET

    def log_message(self, format, *args):
        sys.stderr.write("apps_server: " + format % args + "\n")


if __name__ == "__main__":
    if len(sys.argv) > 2:
        with open(sys.argv[2], encoding="utf-8") as seed:
            data = json.load(seed)
        for app in data.get("apps", []):
            apps[app["appid"]] = app
        ad_entries.extend(data.get("adEntries", []))
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
