#!/usr/bin/env python3
"""A small working stand-in for the app's staff_handler PHP backend, for tests and tries.

Python 3 standard library only. Usage:
    python3 stubs/backend/server.py [--port N] [--data FILE]
Serves on 127.0.0.1 (port 0 = any free port, the default), prints "listening on 127.0.0.1:PORT" as its
first line, then the self-signed certificate (PEM) it made for backend.example with `openssl`, and serves
until killed. The state is loaded from data.json (next to this file) and kept in memory; the writes
(passwords, leads, visits, attendance, notifications, locations) change only that memory. Requests may
come through an HTTP proxy (absolute URL as the target, e.g.
POST http://backend.example/staff_handler/staff_handler_json/password_set.php) or with a plain path; the
route is the last component of the path. For https the client asks the proxy to CONNECT
backend.example:443 and speaks TLS inside (CONNECT to any other host is refused). Every .php endpoint
answers HTTP 200 with bare JSON (error_code 100 = data, 101 = nothing found / refused, others as
shared/BACKEND.md lists).
GET /.../images/<name>.png answers a generated solid-colour PNG for the images data.json names;
GET video_page.php?url=U answers an HTML page playing U in a <video> element.
"""
import argparse
import datetime
import email.parser
import email.policy
import hashlib
import html
import json
import math
import os
import re
import struct
import ssl
import subprocess
import sys
import tempfile
import threading
import traceback
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

ATTRS = ["Attr%d" % i for i in range(1, 13)]
LABELS = [a + "_label" for a in ATTRS]
LOCK = threading.RLock()
S = {}  # the state: the data file's content, changed by the writes

# ---------------------------------------------------------------- helpers

def today():
    return datetime.date.today()

def now_time():
    return datetime.datetime.now().strftime("%H:%M:%S")

def parse_day(text):
    """Year-month-day, padded or not (2026-3-5, 2026-03-05), with or without a time; None if bad."""
    parts = (text or "").strip().split(" ")[0].split("-")
    if len(parts) != 3 or not all(p.isdigit() for p in parts) or len(parts[0]) != 4:
        return None
    y, m, d = parts
    try:
        return datetime.date(int(y), int(m), int(d))
    except ValueError:
        return None

def num(text):
    try:
        value = float(text)
        return value if math.isfinite(value) else 0.0
    except (TypeError, ValueError):
        return 0.0

def fmt(value):
    return ("%.2f" % value).rstrip("0").rstrip(".")

def clean(text):
    """The app may send the text 'null' for a value it never had."""
    return "" if text is None or text.strip().lower() == "null" else text.strip()

def ok(**kw):
    return dict(error_code=100, **kw)

def err(code, message, **kw):
    return dict(error_code=code, message=message, **kw)

def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 6371.0 * 2 * math.asin(math.sqrt(a))

# ---------------------------------------------------------------- state

def load(path):
    with open(path, encoding="utf-8") as fh:
        data = json.load(fh)

    def resolve(obj):  # "today" / "today-3" / "today-3 10:00:00" in date fields -> real dates
        if isinstance(obj, list):
            return [resolve(x) for x in obj]
        if not isinstance(obj, dict):
            return obj
        out = {}
        for key, value in obj.items():
            m = re.fullmatch(r"today(?:-(\d+))?( .*)?", value) if isinstance(value, str) else None
            if key in ("date", "created_on") and m:
                value = (today() - datetime.timedelta(days=int(m.group(1) or 0))).isoformat() + (m.group(2) or "")
            out[key] = resolve(value)
        return out

    data = resolve(data)
    for lead in data["leads"]:
        lead["attrs"] = (list(lead.get("attrs", [])) + [""] * 12)[:12]
        lead.setdefault("amount", "")
        for visit in lead.setdefault("visits", []):
            visit["attrs"] = (list(visit.get("attrs", lead["attrs"])) + [""] * 12)[:12]
    for rec in data["attendance"]:
        for key in ("day_start_type", "day_start_time", "start_lat", "start_long",
                    "day_end_type", "day_end_time", "end_lat", "end_long"):
            rec.setdefault(key, "")
    data.setdefault("locations", [])
    data.setdefault("reported_events", {})
    S.clear()
    S.update(data)

def org(org_id):
    return next((o for o in S["orgs"] if o["org_id"] == org_id.strip()), None)

def emp(emp_id, org_id=None):
    """Employee by id (case-insensitive); when org_id is given he must belong to it."""
    e = next((e for e in S["employees"] if e["emp_id"].lower() == emp_id.strip().lower()), None)
    return e if e and (org_id is None or e["org_id"] == org_id) else None

def emp_by_mobile(mobile, org_id):
    return next((e for e in S["employees"] if mobile and e["mobile_no"] == mobile.strip()
                 and e["org_id"] == org_id), None)

def emp_any(key, org_id):
    return emp(key, org_id) or emp_by_mobile(key, org_id)

def org_of(p):
    return org(p["org_id"])

def product(product_id):
    return next((x for x in S["products"] if x["product_id"] == product_id.strip()), None)

def lead(lead_id):
    return next((x for x in S["leads"] if x["lead_id"].lower() == lead_id.strip().lower()), None)

def attr_fields(values, prod):
    row = dict(zip(ATTRS, values))
    row.update(zip(LABELS, prod["labels"] if prod else [""] * 12))
    return row

def lead_row(x):
    prod = product(x["product_id"])
    row = dict(lead_id=x["lead_id"], product_id=x["product_id"], product_name=prod["product_name"] if prod else "",
               emp_id=x["emp_id"], status=x["status"], date=x["date"], amount=x["amount"],
               no_of_visits=str(len(x["visits"])))
    row.update(attr_fields(x["attrs"], prod))
    return row

def visit_sums(visits):
    keys = ("km_travelled", "total_amount_paid", "total_amount_to_be_paid", "total_unpaid_km")
    return {k: fmt(sum(num(v.get(k)) for v in visits)) for k in keys}

def in_range(day_text, d1, d2):
    d = parse_day(day_text)
    return d is not None and (d1 is None or d >= d1) and (d2 is None or d <= d2)

def attendance(emp_id, day):
    return next((r for r in S["attendance"] if r["emp_id"] == emp_id and r["date"] == day.isoformat()), None)

def staff(o):
    return [e for e in S["employees"] if e["org_id"] == o["org_id"]]

# ---------------------------------------------------------------- login and organisation

def h_password_set(p, files):
    e = emp(p["emp_id"])
    if not e:
        return [err(101, "Employee not found")]
    o = org(e["org_id"])
    if o["org_status"] != "active":
        return [err(102, "Your Organization is deactivated", org_status=o["org_status"])]
    if p["mode"] == "set_password":
        if not p["emp_password"] or p["emp_code"] != e["emp_code"]:
            return [err(101, "Employee id and code do not match")]
        e["password"] = p["emp_password"]
        message = "Password set successfully"
    elif p["mode"] == "password_match":
        if not e["password"] or p["emp_password"] != e["password"]:
            return [err(101, "Invalid employee id or password")]
        message = "Login successful"
    else:
        return [err(101, "Unknown mode")]
    keys = ("org_id", "org_name", "org_status", "org_lat", "org_long", "geo_radius", "help_video_url",
            "help_video_url_1", "demo_org", "face_policy")
    row = ok(message=message, help_count=str(len(o["help"])), emp_id=e["emp_id"], org_emp_name=e["org_emp_name"],
             owner_type=e["owner_type"], employee_allowed_lead=e["employee_allowed_lead"], **{k: o[k] for k in keys})
    return [row]

def h_org_image(p, files):
    o = org_of(p)
    if not o:
        return [err(101, "Organization not found")]
    return [ok(message="Organization found", org_id=o["org_id"], org_logo=o["org_logo"], org_name=o["org_name"],
               bg_image=o["bg_image"])]

def h_product_list(p, files):
    o = org_of(p)
    rows = [dict(product_id=x["product_id"], product_name=x["product_name"],
                 product_allowed_lead=x["product_allowed_lead"])
            for x in S["products"] if o and x["org_id"] == o["org_id"]]
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No products found", data=[])

def h_policy(p, files):
    o = org_of(p)
    if not o:
        return err(101, "Organization not found")
    return ok(policy_emp_location=int(o["policy_emp_location"]), face_policy=o["face_policy"], message="Policy")

def h_help_menu_json(p, files):
    o = org_of(p)
    rows = (o["tips"][:1] if p["mode"] == "tip" else o["help"]) if o else []
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No help found", data=[])

# ---------------------------------------------------------------- products, leads and visits

def h_attribute_details(p, files):
    prod = product(p["product_id"])
    if not prod or (p["org_id"] and prod["org_id"] != p["org_id"]):
        return err(101, "Product not found", data=[])
    row = dict(zip(LABELS, prod["labels"]), product_id=prod["product_id"], product_name=prod["product_name"])
    return ok(data=[row])

def h_set_attribute_value(p, files):
    e, prod = emp(p["emp_id"], p["org_id"]), product(p["product_id"])
    if not e or not prod:
        return [err(101, "Employee or product not found", lead_id=p["lead_id"])]
    km = ""
    lat, lon, o = clean(p["Latitude"]), clean(p["Longitude"]), org(e["org_id"])
    if num(lat) or num(lon):
        km = fmt(distance_km(num(o["org_lat"]), num(o["org_long"]), num(lat), num(lon)))
    if p["lead_id"]:
        x = lead(p["lead_id"])
        if not x or x["product_id"] != prod["product_id"]:
            return [err(101, "Lead not found", lead_id=p["lead_id"])]
        x["attrs"] = [p[a] for a in ATTRS]
        message = "Visit recorded"
    else:
        attrs = [p[a] for a in ATTRS]
        if not any(attrs):
            return [err(101, "Please enter the lead details", lead_id="")]
        ids = [int(m.group(1)) for m in (re.fullmatch(r"L(\d+)", x["lead_id"]) for x in S["leads"]) if m]
        x = dict(lead_id="L%d" % (max(ids + [1000]) + 1), product_id=prod["product_id"], emp_id=e["emp_id"],
                 status="R", date=today().isoformat(), amount="", attrs=attrs, visits=[])
        S["leads"].append(x)
        message = "Lead saved"
    x["visits"].append(dict(date=today().isoformat(), km_travelled=km or "0", total_amount_paid="0",
                            total_amount_to_be_paid="0", total_unpaid_km=km or "0", attrs=list(x["attrs"]),
                            emp_id=e["emp_id"], latitude=lat, longitude=lon))
    return [ok(message=message, lead_id=x["lead_id"], no_of_visits=str(len(x["visits"])))]

def h_assign_lead(p, files):
    mode, e = p["mode"].lower(), emp(p["emp_id"], p["org_id"])
    if not e:
        return err(101, "Employee not found", data=[])
    if mode == "receive":
        x = lead(p["lead_id"])
        if not x or x["emp_id"] != e["emp_id"] or x["status"] not in ("P", "R"):
            return err(101, "Lead not found", data=[])
        x["status"] = "R"  # a repeated accept (Volley retry) answers the same
        return dict(error_code=200, message="Lead has been received", lead_id=x["lead_id"])
    status = {"pending": "P", "complete": "C"}.get(mode, p["current_status"].upper())
    rows = [lead_row(x) for x in S["leads"] if x["emp_id"] == e["emp_id"] and x["status"] == status
            and x["product_id"] == p["product_id"]]
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No leads found", data=[])

def h_receive_lead(p, files):
    e = emp(p["emp_id"], p["org_id"])
    rows = [lead_row(x) for x in S["leads"] if e and x["emp_id"] == e["emp_id"]
            and x["status"] == p["current_status"].upper() and x["product_id"] == p["product_id"]]
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No leads found", data=[])

def h_my_visit_index(p, files):
    e = emp(p["emp_id"], p["org_id"])
    d1, d2 = parse_day(p["date_from"]), parse_day(p["date_to"])
    mode = p["mode"].upper()
    rows = []
    for x in S["leads"]:
        if not e or x["emp_id"] != e["emp_id"] or (mode != "A" and x["status"] != mode):
            continue
        visits = [v for v in x["visits"] if in_range(v["date"], d1, d2)]
        if visits or in_range(x["date"], d1, d2):
            rows.append(dict(lead_row(x), **visit_sums(visits)))
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No leads found", data=[])

def h_my_visit_details(p, files):
    x = lead(p["lead_id"])
    o = org_of(p)
    if not x or not x["visits"] or (o and (emp(x["emp_id"]) or {}).get("org_id") != o["org_id"]):
        return err(101, "No visits found", data=[])
    prod = product(x["product_id"])
    rows = []
    for v in x["visits"]:
        row = dict(lead_id=x["lead_id"], date=v["date"], product_name=prod["product_name"] if prod else "",
                   **{k: v[k] for k in ("km_travelled", "total_amount_paid", "total_amount_to_be_paid",
                                        "total_unpaid_km")})
        row.update(attr_fields(v["attrs"], prod))
        rows.append(row)
    return ok(data=rows, count=str(len(rows)))

def h_get_products_category(p, files):
    prod = product(p["product_id"])
    rows = [dict(product_sub_category_id=c["product_sub_category_id"], name_on_list=c["name_on_list"], type=c["type"])
            for c in (prod["categories"] if prod else []) if c["type"] == p["type"]]
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No records found", data=[])

def h_get_products_video_doc(p, files):
    prod = product(p["product_id"])
    cat = next((c for c in (prod["categories"] if prod else [])
                if c["product_sub_category_id"] == p["product_sub_category_id"]), None)
    rows = [dict(r) for r in cat["resources"]] if cat and cat["type"] == p["type"] else []
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No records found", data=[], count="0")

# ---------------------------------------------------------------- owners: attendance, employees, reports

def h_today_attendance(p, files):
    o = org_of(p)
    d1 = parse_day(p["from_date"]) if p["from_date"] else today()
    d2 = parse_day(p["to_date"]) if p["to_date"] else d1
    if not o or not d1 or not d2:
        return err(101, "No records found", data=[])
    d1, d2 = min(d1, d2), max(d1, d2)
    rows, kind = [], p["type"]
    for e in staff(o):
        base = dict(emp_id=e["emp_id"], emp_name=e["org_emp_name"], emp_no=e["mobile_no"])
        day = d1
        while day <= min(d2, today()) and (day - d1).days < 366:
            r = attendance(e["emp_id"], day)
            if kind == "sign_in" and r and r["day_start_time"]:
                rows.append(dict(base, date=r["date"], **{k: r[k] for k in (
                    "day_start_type", "day_start_time", "start_lat", "start_long")}))
            elif kind == "sign_out" and r and r["day_end_time"]:
                rows.append(dict(base, date=r["date"], **{k: r[k] for k in (
                    "day_end_type", "day_end_time", "end_lat", "end_long")}))
            elif kind == "absent" and not (r and r["day_start_time"]):
                rows.append(dict(base, date=day.isoformat()))
            day += datetime.timedelta(days=1)
    rows.sort(key=lambda r: (r["date"], r.get("day_start_time", r.get("day_end_time", "")), r["emp_name"]))
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No records found", data=[])

def h_get_emp_details(p, files):
    o = org_of(p)
    rows = [dict(emp_id=e["emp_id"], org_emp_name=e["org_emp_name"], mobile_no=e["mobile_no"],
                 owner_type=e["owner_type"]) for e in (staff(o) if o else [])]
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No employee found", data=[])

def h_get_travel_meter_data(p, files):
    o = org_of(p)
    e = emp(p["emp_id"], o["org_id"] if o else "")
    if not e:
        return [err(101, "Employee not found")]
    d1, d2 = parse_day(p["date_from"]), parse_day(p["date_to"])
    visits = [v for x in S["leads"] if x["emp_id"] == e["emp_id"] for v in x["visits"] if in_range(v["date"], d1, d2)]
    sums = visit_sums(visits)
    return [ok(message="Travel meter", emp_id=e["emp_id"], org_emp_name=e["org_emp_name"],
               no_of_visits=str(len(visits)), total_km_travelled=sums["km_travelled"],
               **{k: sums[k] for k in ("total_amount_paid", "total_amount_to_be_paid", "total_unpaid_km")})]

def h_attendance_notification(p, files):
    owner, o = emp(p["emp_id"], p["org_id"]), org_of(p)
    if not owner or not o or owner["owner_type"].lower() != "owner":
        return err(101, "Only owners get attendance notifications", data=[])
    seen = S["reported_events"].setdefault(owner["emp_id"], [])
    rows = []
    for e in staff(o):
        r = attendance(e["emp_id"], today())
        if e is owner or not r:
            continue
        for kind, present in (("sign_in", r["day_start_time"]), ("sign_out", r["day_end_time"])):
            key = "%s|%s|%s" % (e["emp_id"], r["date"], kind)
            if present and key not in seen:
                seen.append(key)
                rows.append(dict(emp_id=e["emp_id"], emp_name=e["org_emp_name"], notification_type=kind, date=r["date"],
                                 **{k: r[k] for k in ("day_start_type", "day_start_time", "day_end_type",
                                                      "day_end_time")}))
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No new attendance events", data=[])

# ---------------------------------------------------------------- start / end of day, face, location

def h_check_start_end_day(p, files):
    e = emp(p["emp_id"], p["org_id"]) if p["emp_id"] else emp_by_mobile(p["mobile_no"], p["org_id"])
    if not e:
        return [err(101, "Employee not found")]
    r = attendance(e["emp_id"], today())
    started, ended = bool(r and r["day_start_time"]), bool(r and r["day_end_time"])
    if p["mode"] == "start":
        return [err(101, "Your day has already started", emp_id=e["emp_id"]) if started else
                ok(message="You can start your day", emp_id=e["emp_id"])]
    if p["mode"] == "end":
        if not started:
            return [err(101, "Your day has not started yet", emp_id=e["emp_id"])]
        return [err(101, "Your day has already ended", emp_id=e["emp_id"]) if ended else
                ok(message="You can end your day", emp_id=e["emp_id"])]
    return [err(101, "Unknown mode", emp_id=e["emp_id"])]

def h_get_face_data(p, files):
    other = p["mode"] == "other"
    e = emp_by_mobile(p["mobile_no"], p["org_id"]) if other else emp(p["emp_id"], p["org_id"])
    if not e:
        return err(101, "Employee not found", data=[])
    if e.get("face"):
        return ok(message="Face data found", data=[dict(e["face"], emp_id=e["emp_id"], org_emp_name=e["org_emp_name"])])
    if other:
        return err(103, "No face data registered", emp_id=e["emp_id"], data=[])
    return err(102, "No face data registered", emp_id=e["emp_id"], data=[])

def mark_day(p, files, start):
    e = emp_any(p["emp_id"], clean(p["org_id"]))
    if not e:
        return [err(101, "Employee not found")]
    r = attendance(e["emp_id"], today())
    if start and r and r["day_start_time"]:
        return [ok(message="Your day was already started at " + r["day_start_time"])]
    if not start and not (r and r["day_start_time"]):
        return [err(101, "Your day has not started yet")]
    if not start and r["day_end_time"]:
        return [ok(message="Your day was already ended at " + r["day_end_time"])]
    if not r:
        r = dict(emp_id=e["emp_id"], date=today().isoformat(), day_end_type="", day_end_time="", end_lat="", end_long="")
        S["attendance"].append(r)
    img = files.get("img")
    pre, word = ("day_start", "start") if start else ("day_end", "end")
    r.update({pre + "_type": clean(p["type"]), pre + "_time": now_time(),
              word + "_lat": clean(p["Latitude"]), word + "_long": clean(p["Longitude"]),
              word + "_address": clean(p["address"]), word + "_img_name": img[0] if img else "",
              word + "_img_size": len(img[1]) if img else 0})
    return [ok(message="Your day has %s at %s" % ("started" if start else "ended", r[pre + "_time"]))]

def h_start_day(p, files):
    return mark_day(p, files, True)

def h_end_day(p, files):
    return mark_day(p, files, False)

def h_emp_location_info(p, files):
    e = emp(p["emp_id"], p["org_id"])
    if not e:
        return [err(101, "Employee not found")]
    S["locations"].append(dict(emp_id=e["emp_id"], latitude=clean(p["Latitude"]), longitude=clean(p["Longitude"]),
                               location_from=clean(p["location_from"]), entry_time=p["entry_time"],
                               date=today().isoformat(), received=now_time()))
    return [ok(message="Location saved", count=str(sum(1 for x in S["locations"] if x["emp_id"] == e["emp_id"])))]

# ---------------------------------------------------------------- notifications

def h_view_notification(p, files):
    e = emp(p["emp_id"], p["org_id"])
    rows = [lead_row(x) for x in S["leads"] if e and x["emp_id"] == e["emp_id"] and x["status"] == "P"]
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No pending leads", data=[])

def h_get_notification(p, files):
    e = emp(p["emp_id"], p["org_id"])
    d1, d2 = parse_day(p["from_date"]), parse_day(p["to_date"])
    if not (p["from_date"] and p["to_date"]):
        d1 = d2 = None
    rows = [dict(notification_id=int(n["notification_id"]), title=n["title"], message=n["message"],
                 created_on=n["created_on"], read_status=int(n["read_status"]), delivered=int(n["delivered"]))
            for n in S["notifications"] if e and n["emp_id"] == e["emp_id"] and in_range(n["created_on"], d1, d2)]
    rows.sort(key=lambda r: r["created_on"], reverse=True)
    return ok(data=rows, count=str(len(rows))) if rows else err(101, "No data found", data=[])

def h_set_delivery_read_status(p, files):
    n = next((n for n in S["notifications"] if str(n["notification_id"]) == p["notification_id"].strip()
              and n["emp_id"].lower() == p["emp_id"].lower()), None)
    if not n or p["mode"] not in ("read", "delivered"):
        return [err(101, "Notification not found")]
    n["read_status" if p["mode"] == "read" else "delivered"] = 1
    return [ok(message="Status updated", notification_id=n["notification_id"], read_status=n["read_status"],
               delivered=n["delivered"])]

HANDLERS = {name[2:] + ".php": fn for name, fn in list(globals().items()) if name.startswith("h_")}

# ---------------------------------------------------------------- HTTP

def png(width, height, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)
    raw = b"".join(b"\x00" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

def image_names():
    return set(re.findall(r"/images/([\w.-]+)\.png\"", json.dumps(S)))

class Params(dict):
    def __missing__(self, key):  # a missing parameter reads as ""
        return ""

def parse_body(ctype, body):
    params, files = Params(), {}
    if ctype.lower().startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        for part in msg.iter_parts() if msg.is_multipart() else []:
            name = part.get_param("name", header="content-disposition")
            content = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                files[name] = (part.get_filename(), content)
            elif name:
                params[name] = content.decode("utf-8", "replace").strip()
    else:
        for key, values in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items():
            params[key] = values[0].strip()
    return params, files

class Handler(BaseHTTPRequestHandler):
    server_version = "staff-handler-stub/1.0"

    def send(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_CONNECT(self):
        if self.path != "backend.example:443":
            return self.send_error(501, "Unsupported method ('CONNECT')")
        self.send_response(200, "Connection established")
        self.end_headers()
        self.connection = self.server.tls.wrap_socket(self.connection, server_side=True)
        self.rfile, self.wfile = self.connection.makefile("rb"), self.connection.makefile("wb")
        self.close_connection = False  # serve the request that comes inside the tunnel

    def finish(self):
        super().finish()
        if self.connection is not self.request:
            self.connection.close()

    def do_GET(self):
        self.route(b"")

    def do_POST(self):
        self.route(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def route(self, body):
        url = urlsplit(self.path)
        name = url.path.rstrip("/").rsplit("/", 1)[-1]
        query = parse_qs(url.query, keep_blank_values=True)
        if name == "video_page.php":
            src = (query.get("url") or [""])[0] or parse_body("", body)[0]["url"]
            page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    "content=\"width=device-width, initial-scale=1\"><title>Video</title></head>"
                    "<body style=\"margin:0;background:#000\">"
                    + ("<video src=\"%s\" controls autoplay playsinline style=\"width:100%%\"></video>" % html.escape(src)
                       if src else "<p style=\"color:#fff\">No video given.</p>") + "</body></html>")
            return self.send(200, "text/html; charset=utf-8", page.encode("utf-8"))
        if name in HANDLERS:
            params, files = parse_body(self.headers.get("Content-Type", ""), body)
            for key, values in query.items():
                params.setdefault(key, values[0].strip())
            with LOCK:
                try:
                    answer = HANDLERS[name](params, files)
                except Exception as exc:  # keep the app's contract: 200 with a JSON body
                    traceback.print_exc()
                    answer = err(101, "Server error: %s" % exc)
            return self.send(200, "application/json; charset=utf-8", json.dumps(answer).encode("utf-8"))
        m = re.fullmatch(r".*/images/([\w.-]+)\.png", url.path)
        if m and self.command == "GET":
            with LOCK:
                known = m.group(1) in image_names()
            if known:
                digest = hashlib.md5(m.group(1).encode()).digest()
                # light colours, so that text over a background picture stays readable
                return self.send(200, "image/png", png(96, 96, [176 + b % 80 for b in digest[:3]]))
        self.send(404, "text/plain; charset=utf-8", b"Not found\n")

def main():
    ap = argparse.ArgumentParser(description="Stand-in for the staff_handler PHP backend.")
    ap.add_argument("--port", type=int, default=0, help="port on 127.0.0.1 (0 = any free port)")
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = ap.parse_args()
    load(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    with tempfile.TemporaryDirectory() as tmp:  # a fresh key and certificate for backend.example, kept in memory
        key, cert = os.path.join(tmp, "key.pem"), os.path.join(tmp, "cert.pem")
        subprocess.run(["openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1",
                        "-nodes", "-days", "30", "-subj", "/CN=backend.example", "-addext",
                        "subjectAltName=DNS:backend.example", "-keyout", key, "-out", cert],
                       check=True, capture_output=True)
        server.tls.load_cert_chain(cert, key)
        with open(cert, encoding="ascii") as fh:
            pem = fh.read()
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    print(pem, end="", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()

if __name__ == "__main__":
    sys.exit(main())
