/*
 * Shared by the H5 pages (the MC, TH and UT bundles and the pages in the app's assets): the bridge to
 * the screen (WebViewJavascriptBridge), the hash route, calls to the server and a plain list.
 */
var SERVER = 'https://trade.example';
var login = {};

function bridge(ready) {
    if (window.WebViewJavascriptBridge) {
        ready(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function () {
            ready(window.WebViewJavascriptBridge);
        }, false);
    }
}

/* Calls a handler of the screen with data as JSON text; answer, if given, gets the reply text. */
function call(name, data, answer) {
    bridge(function (b) {
        b.callHandler(name, data == null ? null : JSON.stringify(data), answer);
    });
}

/* The hash route: '#/bidding/objectList?activityNum=A&type=R' gives {path: '/bidding/objectList', query: {...}}. */
function route() {
    var hash = location.hash.replace(/^#/, '').split('?');
    var query = {};
    (hash[1] || '').split('&').forEach(function (pair) {
        var kv = pair.split('=');
        if (kv[0]) {
            query[kv[0]] = decodeURIComponent(kv[1] || '');
        }
    });
    return {path: hash[0], query: query};
}

/* Asks the screen for the login information, then runs the route's function (routes[''] for others), again on each hash change. */
function start(routes) {
    var run = function () {
        var r = route();
        (routes[r.path] || routes[''])(r.query);
    };
    call('sendLoginInformation', null, function (data) {
        login = data ? JSON.parse(data) : {};
        run();
    });
    window.addEventListener('hashchange', run);
}

function title(text, back) {
    call('setNavBarTitle', {title: text, back: back});
}

/* POSTs body to the server with the session token, as the app does; done gets the reply's result. */
function post(path, body, done) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', SERVER + path);
    xhr.setRequestHeader('Content-Type', 'application/json; charset=utf-8');
    xhr.setRequestHeader('Authorization', login.sessionToken || '');
    xhr.onload = function () {
        var reply = JSON.parse(xhr.responseText);
        if (reply.code === '000004' || reply.code === '000303') {
            call('registLogOut');
        } else if (reply.code !== '000000') {
            show(reply.msg, [], null);
        } else {
            done(reply.result || {});
        }
    };
    xhr.onerror = function () {
        show('网络连接失败', [], null);
    };
    xhr.send(JSON.stringify(body));
}

/* Asks the screen to fetch from the server (requestDataForH5, MC screens); the app sends '%' as '*'. */
function request(url, params, cache, done) {
    call('requestDataForH5', {type: 'post', isNeedCache: cache, url: url, params: params}, function (data) {
        done(JSON.parse(data.replace(/\*/g, '%')));
    });
}

function add(parent, tag, text) {
    var e = document.createElement(tag);
    e.textContent = text;
    parent.appendChild(e);
    return e;
}

/* Text that runs action when tapped. */
function link(parent, text, action) {
    var span = add(parent, 'span', text + '  ');
    span.style.color = '#1e6fd9';
    span.onclick = action;
    return span;
}

/* Shows a heading and a line per item; row(item) gives [text, action] pairs, an action makes its text a link. */
function show(heading, items, row) {
    document.body.innerHTML = '';
    add(document.body, 'h3', heading);
    if (!items.length) {
        add(document.body, 'p', '暂无数据');
    }
    items.forEach(function (item) {
        var line = add(document.body, 'p', '');
        row(item).forEach(function (cell) {
            if (cell[1]) {
                link(line, cell[0], cell[1]);
            } else {
                add(line, 'span', cell[0] + '  ');
            }
        });
    });
}

/* MC: a column's articles (1 trade notices, 2 deal notices, 3 messages), cached by the screen. */
var COLUMNS = {'1': '交易公告', '2': '成交公告', '3': '消息中心'};

function articles(column, links) {
    var shown = function (data) {
        var result = data.response.result || {};
        show(COLUMNS[column], result.orderBeanLists || [], function (a) {
            return [[(a.sRead === 'N' ? '● ' : '') + a.sTitle, function () {
                call('externalLinksMethod', {MC: true, id: String(a.iArticleid), sRead: a.sRead,
                    url: '#/loadPage?params=2&iArticleid=' + a.iArticleid});
            }], [a.dPubDate]];
        });
        links.forEach(function (l) {
            link(document.body, l[0], l[1]);
        });
    };
    bridge(function (b) {
        b.registerHandler('reloadWithNewData', function (data) {
            shown(JSON.parse(data.replace(/\*/g, '%')));
        });
    });
    request('msg/SMsg007', {iColumnId: Number(column), pageNo: 1, pageSize: 20}, 'Y', shown);
}

/* MC: one article (id from the link, else from the login information the detail screen sends); marks it read. */
function article(id) {
    title('资讯详情', true);
    request('h5/article', {iArticleid: Number(id)}, 'N', function (data) {
        var a = data.response.result;
        show(a ? a.sTitle : '资讯详情', a ? [a] : [], function (x) {
            return [[x.sAuthor + '  ' + x.dPubDate], [x.sCentent]];
        });
        request('msg/MMsg002', {iArticleid: Number(id)}, 'N', function () {
        });
    });
}
