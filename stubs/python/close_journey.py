#!/usr/bin/env python3
"""Stand-in for the journey summary script that CloseJourneyTask runs when it closes a session
(DXSTask.getCloseJourneyResult):

    python <pythonPath>/close_journey.py <journeysPath>/<websiteId>/(favourite|package/<yyyy-MM-dd>)/<sessionId>.tar.gz

The package is the tar.gz that FileHandler writes: one entry pv_<pageViewId>.json per page view
(HTMLData: "h" the HTML, "x" the patches sorted by patch number "pN"), and optionally
<sessionId>.json (JourneyData, whose "pages" are PageViewData with the same "h"/"x").
Prints on stdout one line, either ERROR (package missing or unreadable) or the JSON that
CloseJourneySessionResult reads, with exactly these keys:
    {"sessionId": long, "pageViews": [{"pageViewId": long, "size": bytes of the page view in the
     package, "hasHTML": 1 if it has non-blank HTML else 0, "patchesOK": 1 if its patch numbers
     run without gap or repeat else 0, "lastPatchTime": ms from page start of its last patch (0 if
     none), "lastPatchClick": true if that last patch is a click}]}
Python 3 standard library only. di_behaviour.py reuses read_package().
"""
import json
import os
import sys
import tarfile


def _compact(value):
    return json.dumps(value, ensure_ascii=False, separators=(",", ":"))


def read_package(path):
    """Returns (sessionId, journey or None, pages): pages maps each page view id to a dict with
    "h", "x" (patches sorted by pN, merged from both entries), "size" (bytes), "ok" (its entry
    parsed) and "page" (its PageViewData from the journey entry, or None)."""
    name = os.path.basename(path)
    if not name.endswith(".tar.gz"):
        raise ValueError("not a .tar.gz package: " + path)
    session_id = int(name[:-len(".tar.gz")])
    journey = None
    pages = {}

    def page(pv_id):
        return pages.setdefault(pv_id, {"h": None, "x": {}, "size": None, "ok": True, "page": None})

    def add_content(entry, data):
        if isinstance(data.get("h"), str) and data["h"].strip() and not entry["h"]:
            entry["h"] = data["h"]
        for patch in data.get("x") or []:
            if isinstance(patch, dict):
                entry["x"].setdefault(patch.get("pN"), patch)

    with tarfile.open(path, "r:gz") as tar:
        for member in tar:
            if not member.isfile():
                continue
            text = tar.extractfile(member).read().decode("utf-8", "replace")
            if member.name.startswith("pv_") and member.name.endswith(".json"):
                entry = page(int(member.name[3:-len(".json")]))
                entry["size"] = member.size
                try:
                    add_content(entry, json.loads(text))
                except ValueError:
                    entry["ok"] = False
            elif member.name == "%d.json" % session_id:
                journey = json.loads(text)

    for pv in (journey or {}).get("pages") or []:
        if isinstance(pv, dict) and pv.get("id") is not None:
            entry = page(int(pv["id"]))
            entry["page"] = pv
            add_content(entry, pv)
            if entry["size"] is None:
                entry["size"] = len(_compact({"h": pv.get("h"), "x": pv.get("x") or []}).encode("utf-8"))

    for entry in pages.values():
        numbered = sorted((k, p) for k, p in entry["x"].items() if isinstance(k, int))
        entry["ok"] = entry["ok"] and len(numbered) == len(entry["x"])
        entry["x"] = [p for _, p in numbered] + [p for k, p in entry["x"].items() if not isinstance(k, int)]
    return session_id, journey, pages


def summary(pv_id, entry):
    numbers = [p.get("pN") for p in entry["x"]]
    patches_ok = entry["ok"] and all(b - a == 1 for a, b in zip(numbers, numbers[1:]))
    last_time, last_click = 0, False
    for patch in entry["x"]:  # in pN order: the last one with the highest time wins a tie
        t = patch.get("t")
        if isinstance(t, (int, float)) and t >= last_time:
            last_time, last_click = int(t), patch.get("cX") is not None
    return {"pageViewId": pv_id, "size": entry["size"] or 0, "hasHTML": 1 if entry["h"] else 0,
            "patchesOK": 1 if patches_ok else 0, "lastPatchTime": last_time, "lastPatchClick": last_click}


def main(argv):
    try:
        session_id, _, pages = read_package(argv[1])
    except Exception as e:  # missing, damaged or foreign package
        print("ERROR")
        print("close_journey: %s" % e, file=sys.stderr)
        return 1
    result = {"sessionId": session_id, "pageViews": [summary(k, pages[k]) for k in sorted(pages)]}
    print(_compact(result))
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv))
