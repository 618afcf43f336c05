// Stand-in of the game's SDK server for local runs and tests. Not the real server: every answer
// is worked out here from the request and from the in-memory state of this stand-in.
package com.ralvenor.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONObject;

/**
 * The pages and files: the game page with its JS bridge, small HTML pages for agreements,
 * activities and updates, generated game resources and published plug-in downloads. The caller
 * holds the lock of the state while a method here runs.
 */
final class WebContent {
    static final String GAME_PAGE = "/game/index.html";
    static final String RES_PREFIX = "/game/res/";
    static final String DOWNLOAD_PREFIX = "/download/juhesdk-";
    static final String DOWNLOAD_SUFFIX = ".apk";

    private static final String[] PAGE_PREFIXES = {"/act/", "/agreement/", "/update/"};

    private final StubState state;

    WebContent(StubState state) {
        this.state = state;
    }

    /** The answer for a page or file path, or null when the path is not one. */
    Reply handle(String path) {
        if (path.equals(GAME_PAGE)) {
            return Reply.html(gamePage());
        }
        if (path.startsWith(RES_PREFIX) && path.length() > RES_PREFIX.length()) {
            state.resourceFetches.merge(path, 1, Integer::sum);
            String name = path.substring(RES_PREFIX.length());
            return Reply.bytes(contentType(name), resource(name));
        }
        if (path.startsWith(DOWNLOAD_PREFIX) && path.endsWith(DOWNLOAD_SUFFIX)) {
            return download(path.substring(DOWNLOAD_PREFIX.length(), path.length() - DOWNLOAD_SUFFIX.length()));
        }
        for (String prefix : PAGE_PREFIXES) {
            if (path.startsWith(prefix) && path.endsWith(".html")) {
                String name = path.substring(prefix.length(), path.length() - ".html".length());
                if (!name.isEmpty() && name.indexOf('/') < 0) {
                    return Reply.html(smallPage(prefix, name));
                }
            }
        }
        return null;
    }

    private Reply download(String versionText) {
        int version;
        try {
            version = Integer.parseInt(versionText);
        } catch (NumberFormatException e) {
            return Reply.notFound();
        }
        StubState.Plugin plugin = state.plugins.get(version);
        if (plugin == null) {
            return Reply.notFound();
        }
        return Reply.bytes("application/vnd.android.package-archive", plugin.content.clone());
    }

    // ---- pages ----

    private static String smallPage(String prefix, String name) {
        String title;
        String body;
        if (prefix.equals("/agreement/")) {
            switch (name) {
                case "child":
                    title = "儿童个人信息保护规则";
                    break;
                case "privacy":
                    title = "隐私政策";
                    break;
                case "register":
                    title = "用户注册协议";
                    break;
                default:
                    title = "协议：" + name;
                    break;
            }
            body = "本页面由本地测试服务器提供，正式协议内容以上线版本为准。";
        } else if (prefix.equals("/update/")) {
            title = "版本更新";
            body = "发现新版本，请下载安装最新版本后继续游戏。";
        } else {
            title = "活动：" + name;
            body = "这是本地测试服务器生成的活动页面。";
        }
        return "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + escape(title) + "</title>\n</head>\n<body>\n"
                + "<h1>" + escape(title) + "</h1>\n"
                + "<p>" + escape(body) + "</p>\n"
                + "<p id=\"page-name\">" + escape(name) + "</p>\n"
                + "</body>\n</html>\n";
    }

    private static String gamePage() {
        String scriptUrl = resourceUrl("game.js");
        String logoUrl = resourceUrl("logo.png");
        return "<!DOCTYPE html>\n"
                + "<html lang=\"zh-CN\">\n"
                + "<head>\n"
                + "<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>本地测试游戏</title>\n"
                + "<style>\n"
                + "body { font-family: sans-serif; margin: 16px; }\n"
                + "button { font-size: 16px; margin: 4px; padding: 8px 16px; }\n"
                + "pre { background: #f4f4f4; padding: 8px; white-space: pre-wrap; word-break: break-all; }\n"
                + "</style>\n"
                + "<script src=\"" + scriptUrl + "\"></script>\n"
                + "</head>\n"
                + "<body>\n"
                + "<img id=\"logo\" src=\"" + logoUrl + "\" width=\"48\" height=\"48\" alt=\"logo\">\n"
                + "<h1>本地测试游戏</h1>\n"
                + "<div>\n"
                + "<button id=\"btn-login\" onclick=\"gameLogin()\">登录</button>\n"
                + "<button id=\"btn-pay\" onclick=\"gamePay()\">购买 60 钻石（6 元）</button>\n"
                + "</div>\n"
                + "<pre id=\"output\">未登录</pre>\n"
                + "<script>\n"
                + BRIDGE_SCRIPT
                + GAME_SCRIPT
                + "</script>\n"
                + "</body>\n"
                + "</html>\n";
    }

    /**
     * A JsBridge-style bridge: callHandler sends its message straight away by navigating a hidden
     * frame to yy://return/_fetchQueue/ followed by the URI-encoded JSON array of messages;
     * _handleMessageFromNative runs the stored callback of a response, or a handler the page
     * registered for a call from native code.
     */
    private static final String BRIDGE_SCRIPT = ""
            + "(function () {\n"
            + "    if (window.WebViewJavascriptBridge) {\n"
            + "        return;\n"
            + "    }\n"
            + "    var responseCallbacks = {};\n"
            + "    var messageHandlers = {};\n"
            + "    var sendMessageQueue = [];\n"
            + "    var uniqueId = 1;\n"
            + "    var messagingIframe = null;\n"
            + "    function navigate(url) {\n"
            + "        if (!messagingIframe && document.documentElement) {\n"
            + "            messagingIframe = document.createElement('iframe');\n"
            + "            messagingIframe.style.display = 'none';\n"
            + "            document.documentElement.appendChild(messagingIframe);\n"
            + "        }\n"
            + "        if (messagingIframe) {\n"
            + "            messagingIframe.src = url;\n"
            + "        } else {\n"
            + "            window.location.href = url;\n"
            + "        }\n"
            + "    }\n"
            + "    function fetchQueue() {\n"
            + "        var text = JSON.stringify(sendMessageQueue);\n"
            + "        sendMessageQueue = [];\n"
            + "        navigate('yy://return/_fetchQueue/' + encodeURIComponent(text));\n"
            + "    }\n"
            + "    function callHandler(handlerName, data, responseCallback) {\n"
            + "        var message = {handlerName: handlerName, data: data};\n"
            + "        if (responseCallback) {\n"
            + "            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();\n"
            + "            responseCallbacks[callbackId] = responseCallback;\n"
            + "            message.callbackId = callbackId;\n"
            + "        }\n"
            + "        sendMessageQueue.push(message);\n"
            + "        fetchQueue();\n"
            + "    }\n"
            + "    function send(data, responseCallback) {\n"
            + "        callHandler(undefined, data, responseCallback);\n"
            + "    }\n"
            + "    function registerHandler(handlerName, handler) {\n"
            + "        messageHandlers[handlerName] = handler;\n"
            + "    }\n"
            + "    function init(messageHandler) {\n"
            + "        bridge._messageHandler = messageHandler;\n"
            + "    }\n"
            + "    function handleMessageFromNative(messageJSON) {\n"
            + "        var message = typeof messageJSON === 'string' ? JSON.parse(messageJSON) : messageJSON;\n"
            + "        if (message.responseId) {\n"
            + "            var callback = responseCallbacks[message.responseId];\n"
            + "            if (callback) {\n"
            + "                delete responseCallbacks[message.responseId];\n"
            + "                callback(message.responseData);\n"
            + "            }\n"
            + "            return;\n"
            + "        }\n"
            + "        var reply;\n"
            + "        if (message.callbackId) {\n"
            + "            var responseId = message.callbackId;\n"
            + "            reply = function (responseData) {\n"
            + "                sendMessageQueue.push({responseId: responseId, responseData: responseData});\n"
            + "                fetchQueue();\n"
            + "            };\n"
            + "        }\n"
            + "        var handler = message.handlerName ? messageHandlers[message.handlerName] : bridge._messageHandler;\n"
            + "        if (handler) {\n"
            + "            handler(message.data, reply);\n"
            + "        }\n"
            + "    }\n"
            + "    var bridge = {\n"
            + "        init: init,\n"
            + "        send: send,\n"
            + "        registerHandler: registerHandler,\n"
            + "        callHandler: callHandler,\n"
            + "        _fetchQueue: fetchQueue,\n"
            + "        _handleMessageFromNative: handleMessageFromNative\n"
            + "    };\n"
            + "    window.WebViewJavascriptBridge = bridge;\n"
            + "    var readyEvent = document.createEvent('Events');\n"
            + "    readyEvent.initEvent('WebViewJavascriptBridgeReady');\n"
            + "    readyEvent.bridge = bridge;\n"
            + "    document.dispatchEvent(readyEvent);\n"
            + "})();\n";

    /**
     * The game side: a login button asking the app for gameLogin with onGameLogin as callback, a
     * pay button sending an order, and onGameLogin showing what the app passed back.
     */
    private static final String GAME_SCRIPT = ""
            + "var gameUser = null;\n"
            + "function show(text) {\n"
            + "    document.getElementById('output').textContent = text;\n"
            + "}\n"
            + "function submitFromWeb(message) {\n"
            + "    window.WebViewJavascriptBridge.callHandler('submitFromWeb', JSON.stringify(message), function (response) {\n"
            + "        show('app answered: ' + response);\n"
            + "    });\n"
            + "}\n"
            + "function gameLogin() {\n"
            + "    submitFromWeb({action: 'gameLogin', callbackFunName: 'onGameLogin'});\n"
            + "}\n"
            + "function gamePay() {\n"
            + "    var now = new Date().getTime();\n"
            + "    var userId = gameUser && gameUser.login_data ? String(gameUser.login_data.user_id) : '';\n"
            + "    submitFromWeb({action: 'pay', data: {\n"
            + "        open_id: userId,\n"
            + "        order_id: 'G' + now,\n"
            + "        price: 6,\n"
            + "        goods_id: 'diamond_60',\n"
            + "        goods_name: '60钻石',\n"
            + "        goods_desc: '60颗钻石',\n"
            + "        buy_num: 1,\n"
            + "        level: 1,\n"
            + "        vip_level: 0,\n"
            + "        role_id: userId ? 'r' + userId : 'r0',\n"
            + "        role_name: '测试角色',\n"
            + "        server_id: '1',\n"
            + "        server_name: '测试一服',\n"
            + "        game_name: '本地测试游戏',\n"
            + "        extra: '',\n"
            + "        fv: '1',\n"
            + "        onlineSecond: Math.floor((now - window.gameStartTime) / 1000),\n"
            + "        sign: 'local-' + now\n"
            + "    }});\n"
            + "    show('pay sent');\n"
            + "}\n"
            + "function onGameLogin(payload) {\n"
            + "    var text = typeof payload === 'string' ? payload : JSON.stringify(payload);\n"
            + "    try {\n"
            + "        gameUser = typeof payload === 'string' ? JSON.parse(payload) : payload;\n"
            + "    } catch (e) {\n"
            + "        gameUser = null;\n"
            + "    }\n"
            + "    show('onGameLogin: ' + text);\n"
            + "}\n"
            + "window.gameStartTime = new Date().getTime();\n";

    // ---- generated resources ----

    /** The URL of a generated resource with the 10-character md5 query the app's cache expects. */
    static String resourceUrl(String name) {
        return RES_PREFIX + name + "?" + Hashes.md5Hex(resource(name)).substring(0, 10);
    }

    static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        }
        if (lower.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    /** The body served for a resource name; always the same bytes for the same name. */
    static byte[] resource(String name) {
        byte[] seed = Hashes.digest("SHA-256", ("game-res:" + name).getBytes(StandardCharsets.UTF_8));
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return png(16, 16, seed[0] & 0xFF, seed[1] & 0xFF, seed[2] & 0xFF);
        }
        if (lower.endsWith(".js")) {
            return ("// generated resource " + name.replace('\n', ' ') + "\n"
                    + "window.gameResources = window.gameResources || {};\n"
                    + "window.gameResources[" + JSONObject.quote(name) + "] = '" + Hashes.hex(seed) + "';\n")
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (lower.endsWith(".txt")) {
            return ("generated resource " + name + "\n" + Hashes.hex(seed) + "\n").getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            out.write(0xFF);
            out.write(0xD8);
            writeDerived(out, seed, 128);
            out.write(0xFF);
            out.write(0xD9);
        } else if (lower.endsWith(".mp3")) {
            out.write('I');
            out.write('D');
            out.write('3');
            writeDerived(out, seed, 256);
        } else {
            writeDerived(out, seed, 64);
        }
        return out.toByteArray();
    }

    private static void writeDerived(ByteArrayOutputStream out, byte[] seed, int length) {
        byte[] block = seed;
        int written = 0;
        while (written < length) {
            block = Hashes.digest("SHA-256", block);
            int n = Math.min(block.length, length - written);
            out.write(block, 0, n);
            written += n;
        }
    }

    /** A valid PNG of one solid colour. */
    private static byte[] png(int width, int height, int red, int green, int blue) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) red;
                raw[i++] = (byte) green;
                raw[i++] = (byte) blue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            compressed.write(buffer, 0, n);
        }
        deflater.end();

        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        header[9] = 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        writeChunk(out, "IHDR", header);
        writeChunk(out, "IDAT", compressed.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes, 0, 4);
    }

    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }

    static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
