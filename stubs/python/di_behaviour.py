#!/usr/bin/env python3
"""Stand-in for the behaviour analysis script that DXSTask runs after a journey is closed:

    python <pythonPath>/di_behaviour.py <package .tar.gz> <pythonPath>/statsFiles/<websiteId>stats.json <pythonPath>/behaviour_metrics.json

It reads the package as close_journey.py does and prints on stdout the JSON array of PythonResult,
one per page view: {"sessionId", "pageViewId", "behaviours": [...], "metrics": {...}}. Nothing is
printed when the package cannot be read (DXSTask then stores nothing).
Metrics, from the page view's patches (t = ms from page start; mX/mY mouse, cX/cY click,
sT/sL scroll position, vH viewport height); times are in seconds, distances in px:
  mouseDistance, avgMouseSpeed (px/s between first and last move), speedChange (mean change of
  speed between successive moves), directionChanges (moves that reverse the x or y direction),
  firstMoveTime; clickNumber, firstClickTime; scrollDistance (from the top, |dsT|+|dsL|),
  avgScrollSpeed (px/s between first and last scroll), firstScrollTime, scrollReach (deepest pixel
  seen: scroll top + viewport height); percFocustime from the page's fo (ms) and du (s) in the
  journey entry. A first*Time with no such event, percFocustime without the journey entry, and
  focusChanges (the package records no focus events) are null.
  penaltyFactor = share of the metrics above 0 that lie outside the property's stats bounds, and
  penaltyReasons lists them ("<metric> low|high", comma separated); 0.0 and "" without stats.
Behaviours: "multiclick" when clicks cluster in time and place (settings in behaviour_metrics.json);
offset = first click (ms from page start), duration in ms, min/max_mX/mY = the clicks' box.
Python 3 standard library only.
"""
import json
import math
import sys

sys.dont_write_bytecode = True  # no __pycache__ beside the scripts
from close_journey import read_package  # noqa: E402

DEVICES = {"Desktop": 0, "Mobile": 1, "Tablet": 2}


def number(value):
    return value if isinstance(value, (int, float)) and not isinstance(value, bool) and math.isfinite(value) else None


def timed(patches, *keys):
    """(t, values...) of the patches that carry a time and all the given keys, in time order."""
    rows = []
    for p in patches:
        values = [number(p.get(k)) for k in ("t",) + keys]
        if None not in values:
            rows.append(values)
    return sorted(rows, key=lambda r: r[0])


def mouse_metrics(patches):
    moves = timed(patches, "mX", "mY")
    distance, speeds, changes, last_sign = 0.0, [], 0, [0, 0]
    for (t0, x0, y0), (t1, x1, y1) in zip(moves, moves[1:]):
        step = math.hypot(x1 - x0, y1 - y0)
        distance += step
        if t1 > t0:
            speeds.append(step / ((t1 - t0) / 1000.0))
        reversed_ = False
        for axis, delta in enumerate((x1 - x0, y1 - y0)):
            sign = (delta > 0) - (delta < 0)
            if sign:
                reversed_ = reversed_ or sign == -last_sign[axis]
                last_sign[axis] = sign
        changes += reversed_
    span = (moves[-1][0] - moves[0][0]) / 1000.0 if moves else 0
    return {
        "mouseDistance": round(distance, 2),
        "avgMouseSpeed": round(distance / span, 2) if span > 0 else 0.0,
        "speedChange": round(sum(abs(b - a) for a, b in zip(speeds, speeds[1:])) / (len(speeds) - 1), 2) if len(speeds) > 1 else 0.0,
        "directionChanges": changes,
        "firstMoveTime": moves[0][0] / 1000.0 if moves else None,
    }


def scroll_metrics(patches, page):
    top, left, distance, changes = 0, 0, 0, []
    viewport = number((page or {}).get("vh")) or 0
    reach = viewport
    for p in sorted((p for p in patches if number(p.get("t")) is not None), key=lambda p: p["t"]):
        viewport = number(p.get("vH")) or viewport
        new_top = number(p.get("sT")) if number(p.get("sT")) is not None else top
        new_left = number(p.get("sL")) if number(p.get("sL")) is not None else left
        if (new_top, new_left) != (top, left):
            distance += abs(new_top - top) + abs(new_left - left)
            changes.append(p["t"])
        top, left = new_top, new_left
        reach = max(reach, top + viewport)
    span = (changes[-1] - changes[0]) / 1000.0 if changes else 0
    return {
        "scrollDistance": int(distance),
        "avgScrollSpeed": round(distance / span, 2) if span > 0 else 0.0,
        "firstScrollTime": changes[0] / 1000.0 if changes else None,
        "scrollReach": float(reach),
    }


def multiclicks(patches, settings):
    clicks = timed(patches, "cX", "cY")
    groups = []
    for click in clicks:
        group = groups[-1] if groups else None
        if group and click[0] - group[-1][0] <= settings["maxIntervalMs"] \
                and math.hypot(click[1] - group[0][1], click[2] - group[0][2]) <= settings["radiusPx"]:
            group.append(click)
        else:
            groups.append([click])
    return [{"type": "multiclick", "offset": int(g[0][0]), "duration": int(g[-1][0] - g[0][0]),
             "min_mX": int(min(c[1] for c in g)), "min_mY": int(min(c[2] for c in g)),
             "max_mX": int(max(c[1] for c in g)), "max_mY": int(max(c[2] for c in g))}
            for g in groups if len(g) >= settings["minClicks"]]


def penalty(metrics, stats, device, settings):
    bounds = {}
    for row in stats:
        key = row.get("metricsStatsPK") or {}
        if key.get("device") in (device, settings["allDevices"]) and key.get("metric"):
            name = key["metric"].lower()
            if key.get("device") == device or name not in bounds:
                bounds[name] = (number(row.get(settings["lowerBound"])), number(row.get(settings["upperBound"])))
    compared, reasons = 0, []
    for name, value in metrics.items():
        low, high = bounds.get(name.lower(), (None, None))
        if number(value) is None or value <= 0 or (low is None and high is None):
            continue
        compared += 1
        if low is not None and value < low:
            reasons.append(name + " low")
        elif high is not None and value > high:
            reasons.append(name + " high")
    return (round(len(reasons) / compared, 3) if compared else 0.0), ", ".join(reasons)


def load_json(path, default):
    """The stats file is written only for some properties (StatsService.generateStatsFiles)."""
    try:
        with open(path, encoding="utf-8") as f:
            return json.load(f)
    except (OSError, ValueError):
        return default


def main(argv):
    try:
        session_id, journey, pages = read_package(argv[1])
    except Exception as e:
        print("di_behaviour: %s" % e, file=sys.stderr)
        return 1
    stats = load_json(argv[2], [])
    with open(argv[3], encoding="utf-8") as f:
        settings = json.load(f)
    device = DEVICES.get((journey or {}).get("mobile"), settings["penalty"]["allDevices"])
    results = []
    for pv_id in sorted(pages):
        patches, page = pages[pv_id]["x"], pages[pv_id]["page"]
        metrics = {}
        metrics.update(mouse_metrics(patches))
        metrics.update(scroll_metrics(patches, page))
        clicks = timed(patches, "cX", "cY")
        metrics["clickNumber"] = sum(1 for p in patches if p.get("cX") is not None)
        metrics["firstClickTime"] = clicks[0][0] / 1000.0 if clicks else None
        fo, du = number((page or {}).get("fo")), number((page or {}).get("du"))
        metrics["percFocustime"] = round(min(100.0, 100.0 * fo / (du * 1000.0)), 2) if fo is not None and du else None
        metrics["focusChanges"] = None
        metrics["penaltyFactor"], metrics["penaltyReasons"] = penalty(metrics, stats if isinstance(stats, list) else [], device, settings["penalty"])
        results.append({"sessionId": session_id, "pageViewId": pv_id,
                        "behaviours": multiclicks(patches, settings["multiclick"]), "metrics": metrics})
    print(json.dumps(results, separators=(",", ":")))
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv))
