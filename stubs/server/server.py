#!/usr/bin/env python3
"""Stand-in for the shop's web server, which the app reaches as www.shop.example, shop.example,
www.mall.example, www.app-server.example and www.app.example. As the shop does, it takes the app's
calls and pages over https only (plain http answers them 403) and serves images over both.

It keeps a small shop in memory: it starts from data.json beside this file, computes every answer
from the request and that data, and keeps what the app changes (users, cart, addresses, orders)
until it stops. It serves one device: a login makes that user the current one on every host,
because the app logs in on one host and uses its cart on others, and a cookie stays with its host.
POST /test/reset restores the seed data and logs out, and POST /test/fail?path=P makes every call
to path P answer as a failing server does (HTTP 500) until the next reset (POST /test/fail with no
path ends it); these are the only hooks for tests, and they answer over http too.

Usage: python3 server.py [HTTP_PORT [HTTPS_PORT [ADDRESS]]]   (defaults 80, 443 and 127.0.0.1)
"""

import html
import json
import os
import random
import ssl
import struct
import sys
import threading
import time
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE = 20
IMAGE_ENDINGS = (".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp")
LOCK = threading.Lock()
st = {}


def reset():
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        st["db"] = json.load(f)
    st["user"] = None      # name of the current user
    st["tokens"] = set()   # sign-up tokens handed out and not used yet
    st["codes"] = {}       # mobile number -> SMS code
    st["previews"] = {}    # user name -> last order preview
    st["seq"] = 1
    st["failing"] = None   # a path that answers HTTP 500 (test hook)


def new_id():
    st["seq"] += 1
    return st["seq"] - 1


def to_int(s, default=0):
    try:
        return int(s)
    except (TypeError, ValueError):
        return default


# ---- answers ----

def reply(status, ctype, body, headers=()):
    return status, ctype, body, list(headers)


def js(obj, status=200, headers=()):
    return reply(status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"), headers)


def ok(message, **more):
    return js(dict(success=True, message=message, **more))


def fail(message, **more):
    return js(dict(success=False, message=message, **more))


def page_html(title, body):
    text = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            "<meta name=\"viewport\" content=\"width=device-width\"><title>%s</title></head>"
            "<body>%s</body></html>") % (title, body)
    return reply(200, "text/html; charset=utf-8", text.encode("utf-8"))


def redirect(location):
    return reply(302, "text/html; charset=utf-8", b"", [("Location", location)])


def png(path):
    # A 32x32 image of one colour, picked from the path so that different images differ.
    c = zlib.crc32(path.encode("utf-8"))
    rgb = bytes([96 + (c & 127), 96 + (c >> 8 & 127), 96 + (c >> 16 & 127)])
    raw = (b"\x00" + rgb * 32) * 32

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    body = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 32, 32, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    return reply(200, "image/png", body)


# ---- data look-ups ----

def user():
    return next((u for u in st["db"]["users"] if u["userName"] == st["user"]), None)


def find_user(name):
    return next((u for u in st["db"]["users"] if u["userName"] == name), None)


def find_goods(gid):
    return next((g for g in st["db"]["goods"] if g["id"] == to_int(gid, -1)), None)


def cat_paths():
    """Category id -> (title, ids from the first level down to it)."""
    paths = {}

    def walk(items, above):
        for c in items:
            paths[c["id"]] = (c["title"], above + [c["id"]])
            walk(c.get("list", []), above + [c["id"]])
    walk(st["db"]["categories"], [])
    return paths


def cat_names(g):
    paths = cat_paths()
    names = [paths[i][0] for i in paths[g["categoryId"]][1]] + ["", ""]
    return names[0], names[1]


def in_category(g, cid):
    return cid in cat_paths()[g["categoryId"]][1]


def unit(g, caseid):
    """Price, point, priceType, weight and stock of a goods or of one spec combination of it."""
    if not caseid:
        return g
    return next((c for c in g["case"] if c["caseid"] == caseid), None)


def price_text(pt, price, point):
    return {9: "消费券 %s" % point, 12: "现金 %s + 乐豆 %s" % (price, point), 13: "乐豆 %s" % point,
            26: "现金 %s" % price, 28: "购水券 %s" % point}.get(pt, "")


def freight(g, province, quantity, method):
    """Freight of quantity goods sent to province by express or cod; None without a freight rule."""
    rule = st["db"]["freight"].get(g["freightId"] or "")
    if rule is None:
        return None
    place = rule["provinces"].get(province, rule)
    amount = 0 if g["isAssumer"] == 1 else place["first"] + place["additional"] * (max(quantity, 1) - 1)
    if method == "cod":
        amount += rule["cod"]
    return round(amount, 2)


def list_item(g):
    return {k: g[k] for k in ("id", "title", "imgurl", "priceType", "point", "price", "isAssumer")}


def page_of(items, index):
    index = max(to_int(index, 1), 1)
    return items[(index - 1) * PAGE:index * PAGE]


def log_in(u):
    st["user"] = u["userName"]
    return [("Set-Cookie", "JSESSIONID=%s; Path=/" % uuid.uuid4().hex)]


def issue_code(mobile):
    code = "%06d" % random.randrange(1000000)
    st["codes"][mobile] = code
    return code


def my_addresses():
    return [a for a in st["db"]["addresses"] if a["owner"] == st["user"]]


def my_cart():
    return [r for r in st["db"]["cart"] if r["owner"] == st["user"]]


def public(record):
    return {k: v for k, v in record.items() if k != "owner"}


NOT_LOGGED_IN = "请先登录"


# ---- accounts ----

def user_login(p):
    u = find_user(p.get("userName"))
    if u is None or u["password"] != p.get("password"):
        return fail("用户名或密码错误")
    return js({"success": True, "message": "登录成功"}, headers=log_in(u))


def get_token(p):
    token = uuid.uuid4().hex
    st["tokens"].add(token)
    return js({"success": True, "token": token})


def verification_code(p):
    mobile = p.get("mobile", "")
    if not mobile:
        return fail("请输入手机号码", entity="")
    return ok("验证码已发送至" + mobile, entity=issue_code(mobile))


def getpswsms(p):
    u = find_user(p.get("userName"))
    if u is None or u["mobile"] != p.get("phoneNum"):
        return fail("用户名与手机号码不匹配", entity="")
    return ok("验证码已发送至" + u["mobile"], entity=issue_code(u["mobile"]))


def code_matches(p):
    code = st["codes"].get(p.get("mobile", ""))
    return code is not None and code == p.get("writeCode")


def user_signin(p):
    name, password = p.get("userName", ""), p.get("password", "")
    if p.get("token") not in st["tokens"]:
        return fail("注册信息已过期,请重新注册")
    if not name or find_user(name) is not None:
        return fail("用户名已存在" if name else "请输入用户名")
    if not password or password != p.get("repeat_password"):
        return fail("两次输入的密码不一致")
    if not code_matches(p):
        return fail("验证码错误")
    st["tokens"].discard(p["token"])
    del st["codes"][p["mobile"]]
    u = {"userName": name, "password": password, "mobile": p["mobile"]}
    for k in ("realName", "email", "idNumber", "province", "city", "inviteCode"):
        u[k] = p.get(k, "")
    st["db"]["users"].append(u)
    return js({"success": True, "message": "注册成功"}, headers=log_in(u))


def findbackpsw(p):
    u = find_user(p.get("userName"))
    if u is None or u["mobile"] != p.get("mobile"):
        return fail("用户名与手机号码不匹配")
    if not code_matches(p):
        return fail("验证码错误")
    if not p.get("password") or p["password"] != p.get("repeat_password"):
        return fail("两次输入的密码不一致")
    u["password"] = p["password"]
    del st["codes"][u["mobile"]]
    return js({"success": True, "message": "密码修改成功"}, headers=log_in(u))


# ---- catalogue ----

def home(p):
    db, paths = st["db"], cat_paths()
    blocks = []
    for b in db["home"]["category"]:
        tiles = []
        for cid in b.get("categories", []):
            count = sum(1 for g in db["goods"] if in_category(g, cid))
            tiles.append({"id": cid, "title": paths[cid][0], "subtitle": "%d件商品" % count,
                          "imgurl": "/upload/category/%d.jpg" % cid})
        for gid in b.get("goods", []):
            g = find_goods(gid)
            tiles.append({"id": gid, "title": g["title"], "imgurl": g["imgurl"],
                          "subtitle": price_text(g["priceType"], g["price"], g["point"])})
        blocks.append({"type": b["type"], "imgurl": b["imgurl"], "list": tiles})
    return js({"home": {
        "bannerlist": [{"imgurl": u} for u in db["home"]["bannerlist"]],
        "adv": [{"articleId": b["adv"], "imgurl": b["adv_imgurl"]} for b in db["home"]["category"]],
        "category": blocks}})


def categorylist(p):
    return js({"class": st["db"]["categories"]})


def categorylist_index(p):
    path = cat_paths().get(to_int(p.get("idstring"), -1))
    if path is None:
        return js({"success": False, "message": "分类不存在"}, 404)
    ids = [str(i) for i in path[1]] + ["-1", "-1"]
    return js({"category1": ids[0], "category2": ids[1], "category3": ids[2]})


def goodslist(p):
    goods = st["db"]["goods"]
    if p.get("channelID"):
        goods = [g for g in goods if g["channelID"] == to_int(p["channelID"])]
    if p.get("categoryIdstring"):
        cid = to_int(p["categoryIdstring"])
        goods = [g for g in goods if in_category(g, cid)]
    if p.get("assumer") == "1":
        goods = [g for g in goods if g["isAssumer"] == 1]
    order = p.get("order")
    if order == "1":
        goods = sorted(goods, key=lambda g: -g["sales"])
    elif order in ("2", "3"):
        goods = sorted(goods, key=lambda g: (g["price"], g["point"]), reverse=order == "2")
    return js({"success": True, "list": [list_item(g) for g in page_of(goods, p.get("index"))]})


def recommend(p):
    return js({"success": True, "list": [list_item(g) for g in st["db"]["goods"] if g["recommend"]]})


def search(p):
    word = p.get("keyWord", "")
    found = [g for g in st["db"]["goods"] if word in g["title"]]
    items = []
    for g in page_of(found, p.get("index")):
        item = list_item(g)
        item["priceType"] = str(g["priceType"])
        del item["isAssumer"]
        items.append(item)
    return js({"list": items})


def notice(p):
    return js({"announcement": st["db"]["notices"]})


def goods_details(p):
    g = find_goods(p.get("idstring"))
    if g is None:
        return js({"success": False, "message": "商品不存在"}, 404)
    category1, category2 = cat_names(g)
    d = {k: g[k] for k in ("id", "title", "imgurl", "priceType", "point", "goodsNo", "stockQuantity",
                           "brandName", "weight", "zhaiyao", "content", "sku", "case")}
    d.update(sellPrice=g["price"], category1=category1, category2=category2)
    return js(d)


def goods_freight(p):
    g = find_goods(p.get("goodsId"))
    if g is None:
        return fail("商品不存在", entity=[])
    amount = freight(g, p.get("provinceName"), to_int(p.get("quantity"), 1), "express")
    if amount is None:
        return fail("该商品未设置运费模板", entity=[])
    return ok("", entity=[{"amount": amount}])


# ---- cart, addresses, orders: for the current user ----

def cart_add(p):
    if user() is None:
        return js({"message": NOT_LOGGED_IN})    # the caller reads a body without success as this
    g = find_goods(p.get("goodsId"))
    caseid = to_int(p.get("caseid"))
    if g is None or unit(g, caseid) is None:
        return fail("商品不存在")
    quantity = max(to_int(p.get("quantity"), 1), 1)
    row = next((r for r in my_cart() if r["goodsId"] == g["id"] and r["caseid"] == caseid), None)
    if row is None:
        st["db"]["cart"].append({"id": new_id(), "owner": st["user"], "goodsId": g["id"],
                                 "caseid": caseid, "quantity": quantity})
    else:
        row["quantity"] += quantity
    return ok("添加成功")


def cart_list(p):
    if user() is None:
        return js({"success": False, "message": NOT_LOGGED_IN}, 401)
    rows = []
    for r in my_cart():
        g = find_goods(r["goodsId"])
        u = unit(g, r["caseid"])
        category1, category2 = cat_names(g)
        rows.append({"id": r["id"], "title": g["title"], "imgurl": g["imgurl"], "priceType": u["priceType"],
                     "point": u["point"], "price": u["price"], "quantity": r["quantity"],
                     "category1": category1, "category2": category2})
    return js(rows)


def cart_update(p):
    if user() is None:
        return fail(NOT_LOGGED_IN)
    rows = {r["id"]: r for r in my_cart()}
    pairs = list(zip(p.get("idstring", "").split(","), p.get("goodsNumstring", "").split(",")))
    if not all(to_int(i) in rows and to_int(n) >= 1 for i, n in pairs):
        return fail("购物车中没有该商品")
    for i, n in pairs:
        rows[to_int(i)]["quantity"] = to_int(n)
    return ok("修改成功")


def cart_delete(p):
    if user() is None:
        return fail(NOT_LOGGED_IN)
    ids = [to_int(i) for i in p.get("idstring", "").split(",")]
    gone = [r for r in my_cart() if r["id"] in ids]
    if not gone:
        return fail("购物车中没有该商品")
    st["db"]["cart"] = [r for r in st["db"]["cart"] if r not in gone]
    return ok("删除成功")


ADDRESS_FIELDS = ("userName", "mobile", "phoneNum", "province", "city", "address", "area")


def address_list(p):
    if user() is None:
        return js({"success": False, "message": NOT_LOGGED_IN}, 401)
    return js({"detail": [public(a) for a in my_addresses()]})


def address_add(p):
    if user() is None:
        return fail(NOT_LOGGED_IN)
    a = {"addressID": new_id(), "owner": st["user"]}
    a.update((k, p.get(k, "")) for k in ADDRESS_FIELDS)
    st["db"]["addresses"].append(a)
    return ok("添加成功")


def address_modify(p):
    if user() is None:
        return fail(NOT_LOGGED_IN)
    a = next((a for a in my_addresses() if a["addressID"] == to_int(p.get("addressID"), -1)), None)
    if a is None:
        return fail("收货地址不存在")
    a.update((k, p.get(k, "")) for k in ADDRESS_FIELDS)
    return ok("修改成功")


def order_row(g, caseid, quantity, shopcart_id):
    u = unit(g, caseid)
    pt, point = u["priceType"], u["point"]
    category1, category2 = cat_names(g)
    return {"id": g["id"], "shopcartId": shopcart_id, "caseid": caseid, "title": g["title"],
            "imgurl": g["imgurl"], "priceType": pt, "price": u["price"],
            "XFQ": point if pt == 9 else 0, "LD": point if pt in (12, 13) else 0, "GSQ": point if pt == 28 else 0,
            "quantity": quantity, "category1": category1, "category2": category2, "serviceType": g["serviceType"]}


def orders(p):
    if user() is None:
        return fail(NOT_LOGGED_IN)
    if p.get("goodsId"):
        g = find_goods(p["goodsId"])
        caseid = to_int(p.get("caseid"))
        if g is None or unit(g, caseid) is None:
            return fail("商品不存在")
        rows = [order_row(g, caseid, max(to_int(p.get("quantity"), 1), 1), 0)]
    else:
        ids = [to_int(i) for i in p.get("idstring", "").split(",")]
        rows = [order_row(find_goods(r["goodsId"]), r["caseid"], r["quantity"], r["id"])
                for r in my_cart() if r["id"] in ids]
        if not rows:
            return fail("请选择商品")
    total = round(sum(r["price"] * r["quantity"] for r in rows), 2)
    preview = {"token": uuid.uuid4().hex, "totalprice": total, "list": rows}
    st["previews"][st["user"]] = preview
    return js(dict(success=True, **preview))


def order_freight(p):
    if user() is None:
        return fail(NOT_LOGGED_IN)
    a = next((a for a in my_addresses() if a["addressID"] == to_int(p.get("acceptAddressId"), -1)), None)
    if a is None:
        return fail("收货地址不存在")
    cart = {r["id"]: r for r in my_cart()}
    total = 0
    for item in p.get("ids", "").split(","):
        parts = item.split("_") + ["", "", ""]
        if p.get("goodsId"):                     # buy now: the id is a goods id
            g = find_goods(parts[0])
        else:                                    # from the cart: the id is a cart row id
            row = cart.get(to_int(parts[0], -1))
            g = find_goods(row["goodsId"]) if row else None
        if g is None:
            return fail("商品不存在")
        amount = freight(g, a["province"], to_int(parts[1], 1), parts[2])
        if amount is None:
            return fail("该商品未设置运费模板")
        total += amount
    return ok("", entity=round(total, 2))


def save_order(p):
    if user() is None:
        return fail(NOT_LOGGED_IN)
    preview = st["previews"].get(st["user"])
    if preview is None or preview["token"] != p.get("token"):
        return fail("订单已提交或已过期,请重新下单")
    a = next((a for a in my_addresses() if a["addressID"] == to_int(p.get("acceptAddressId"), -1)), None)
    if a is None:
        return fail("请选择收货地址")
    methods = dict(d.split("_", 1) for d in p.get("deliveries", "").split(",") if "_" in d)
    fee = 0
    for r in preview["list"]:
        method = methods.get(str(r["id"]))     # deliveries name the goods id of a row
        amount = freight(find_goods(r["id"]), a["province"], r["quantity"], method) if method else None
        fee += amount or 0
    st["db"]["orders"].append({"orderNo": "ZL%s%04d" % (time.strftime("%Y%m%d"), new_id()), "owner": st["user"],
                               "time": time.strftime("%Y-%m-%d %H:%M"), "list": preview["list"],
                               "totalprice": preview["totalprice"], "freight": round(fee, 2),
                               "deliveries": methods, "address": public(a)})
    ordered = [r["shopcartId"] for r in preview["list"]]
    st["db"]["cart"] = [r for r in st["db"]["cart"] if not (r["owner"] == st["user"] and r["id"] in ordered)]
    del st["previews"][st["user"]]
    return ok("订单提交成功")


# ---- web pages ----

def user_page(p):
    u = user()
    if u is None:
        return redirect("/app/login.html")
    e = html.escape
    parts = ["<h2>会员中心</h2><p>用户名：%s</p><p>手机：%s</p><h3>我的订单</h3>" % (e(u["userName"]), e(u["mobile"]))]
    mine = [o for o in st["db"]["orders"] if o["owner"] == u["userName"]]
    for o in reversed(mine):
        a = o["address"]
        parts.append("<div class=\"order\"><p>订单号：%s　%s</p><ul>" % (o["orderNo"], o["time"]))
        for r in o["list"]:
            point = r["XFQ"] or r["LD"] or r["GSQ"]
            parts.append("<li>%s ×%d　%s</li>" % (e(r["title"]), r["quantity"],
                                                 price_text(r["priceType"], r["price"], point)))
        parts.append("</ul><p>现金合计：%s　运费：%s</p><p>收货人：%s %s　%s%s%s</p></div>" % (
            o["totalprice"], o["freight"], e(a["userName"]), e(a["mobile"]),
            e(a["province"]), e(a["city"]), e(a["address"])))
    if not mine:
        parts.append("<p>暂无订单</p>")
    parts.append("<p><a href=\"/app/logout.html\">退出登录</a></p>")
    return page_html("会员中心", "".join(parts))


def login_page(p):
    return page_html("登录", "<h2>请先登录</h2><p>登录后可查看会员中心和订单。</p>")


def logout(p):
    st["user"] = None
    return redirect("/app/login.html")


def test_reset(p):
    reset()
    return ok("已重置")


def test_fail(p):
    st["failing"] = p.get("path")
    return ok("")


ROUTES = {
    "/mobile/userLogin": user_login,
    "/mobile/getToken": get_token,
    "/mobile/verificationCode": verification_code,
    "/mobile/userSignin": user_signin,
    "/mobile/getpswsms": getpswsms,
    "/mobile/findbackpsw": findbackpsw,
    "/mobile/index": home,
    "/mobile/categorylist": categorylist,
    "/mobile/categorylist.index": categorylist_index,
    "/mobile/goodslist": goodslist,
    "/mobile/recommend": recommend,
    "/mobile/search": search,
    "/mobile/notice": notice,
    "/mobile/goodsAndroid": goods_details,
    "/mobile/getGoodsFreight": goods_freight,
    "/mobile/shopcart.add": cart_add,
    "/mobile/shopcart": cart_list,
    "/mobile/shopcart.update": cart_update,
    "/mobile/shopcart.delete": cart_delete,
    "/mobile/address": address_list,
    "/mobile/addaddr": address_add,
    "/mobile/modifyaddr": address_modify,
    "/mobile/orders": orders,
    "/mobile/getFreight": order_freight,
    "/mobile/saveOrder": save_order,
    "/app/user/user_index.html": user_page,
    "/app/login.html": login_page,
    "/app/logout.html": logout,
    "/test/reset": test_reset,
    "/test/fail": test_fail,
}


class Handler(BaseHTTPRequestHandler):
    server_version = "ShopStandIn/1.0"
    timeout = 30

    def setup(self):
        super().setup()
        if isinstance(self.request, ssl.SSLSocket):
            self.request.do_handshake()

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def answer(self):
        url = urlsplit(self.path)
        query = url.query
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            query += "&" + self.rfile.read(length).decode("utf-8")
        params = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        handler = ROUTES.get(url.path)
        secure = isinstance(self.request, ssl.SSLSocket)
        with LOCK:
            if handler is not None and not secure and not url.path.startswith("/test/"):
                status, ctype, body, headers = js({"success": False, "message": "请使用https访问"}, 403)
            elif url.path == st["failing"]:
                status, ctype, body, headers = js({"success": False, "message": "服务器错误"}, 500)
            elif handler is not None:
                status, ctype, body, headers = handler(params)
            elif self.command == "GET" and (url.path.lower().endswith(IMAGE_ENDINGS) or url.path.startswith("/upload/")):
                status, ctype, body, headers = png(url.path)
            else:
                status, ctype, body, headers = js({"success": False, "message": "未找到"}, 404)
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)


def main():
    http_port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    https_port = int(sys.argv[2]) if len(sys.argv) > 2 else 443
    address = sys.argv[3] if len(sys.argv) > 3 else "127.0.0.1"
    reset()
    ThreadingHTTPServer.request_queue_size = 64
    plain = ThreadingHTTPServer((address, http_port), Handler)
    secure = ThreadingHTTPServer((address, https_port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    secure.socket = context.wrap_socket(secure.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    print("shop stand-in: http on %d, https on %d" % (http_port, https_port), flush=True)
    try:
        plain.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
