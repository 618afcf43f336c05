/*
 * Checks how the game shell's CustomWebViewClient answers resource requests. A /game/res/ URL
 * whose query carries a 10-hex-digit md5 is fetched once from SdkServer and stored in a
 * DiskLruCache entry keyed by the md5 of the whole URL; later requests are served from that entry,
 * and an entry whose bytes no longer match is fetched again. Other tests cover resources listed in
 * the asset config, DownResources saving files and ResInfo rows, and the deleteFileCache action.
 * Each test builds MainActivity, takes its WebView's client and calls shouldInterceptRequest
 * directly. server.resourceFetches counts every fetch of a name, including the test's own
 * download.
 */
package com.ralvenor.tzlibrary.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ralvenor.TestSupport;
import com.ralvenor.platform.MainActivity;
import com.ralvenor.stub.server.SdkServer;
import com.ralvenor.tzlibrary.utils.CertifiUtils;
import com.ralvenor.tzlibrary.utils.DownResources;
import com.ralvenor.tzlibrary.utils.ImgValues;
import com.ralvenor.tzlibrary.utils.IoUtil;
import com.ralvenor.tzlibrary.utils.WebViewUtils;
import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.cache.DiskLruCache;
import okio.Okio;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    private SdkServer server;
    private MainActivity activity;
    private WebView webView;
    private CustomWebViewClient client;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.setAntiAddiction(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(com.tz.sgdmxdy.R.id.webview);
        // The client is taken from the WebView's shadow so requests can be handed to it without a
        // real page.
        client = (CustomWebViewClient) shadowOf(webView).getWebViewClient();
    }

    @Test
    public void savedResourceIsFetchedOnceThenServedFromTheDiskCache() throws Exception {
        // A fresh name per test keeps fetch counts and cache entries from other tests or runs from
        // mixing in.
        String name = unique("logo") + ".png";
        byte[] content = download(name);
        String url = resourceUrl(name, content);

        assertArrayEquals(content, body(load(url)));
        // Two fetches: the test's own download plus the client's single fetch on the first load.
        assertEquals(2, server.resourceFetches(name));
        DiskLruCache.Snapshot snapshot = cache().get(CertifiUtils.md5(url));
        // Value index 1 of the entry holds JSON metadata; index 0 holds the body.
        JSONObject metadata = new JSONObject(Okio.buffer(snapshot.getSource(1)).readUtf8());
        snapshot.close();
        // The stored md5 is the URL's query, which is the first 10 hex digits of the content's
        // md5.
        assertEquals(url.substring(url.indexOf('?') + 1), metadata.getString("md5"));
        assertEquals(content.length, metadata.getInt("length"));

        assertArrayEquals(content, body(load(url)));
        assertEquals("served from the cache", 2, server.resourceFetches(name));

        String zero;
        byte[] zeroContent;
        // Each try downloads a new name until the content's md5 begins with 0. The query then
        // starts with 0, the case where an unpadded hex digest would be one digit short.
        do {
            zero = unique("zero") + ".png";
            zeroContent = download(zero);
        } while (!md5(zeroContent).startsWith("0"));
        String zeroUrl = resourceUrl(zero, zeroContent);
        // The first load fetches and stores the body; the asserted second load must come from the
        // cache, which leaves the count at 2.
        body(load(zeroUrl));
        assertArrayEquals(zeroContent, body(load(zeroUrl)));
        assertEquals("an md5 with a leading zero is served from the cache too", 2, server.resourceFetches(zero));
    }

    @Test
    public void cachedFileWhoseMd5NoLongerMatchesIsRemovedAndFetchedAgain() throws Exception {
        String name = unique("bg") + ".png";
        byte[] content = download(name);
        String url = resourceUrl(name, content);
        body(load(url));
        // DiskLruCache keeps value 0 of an entry in the file named key + ".0", so this is the
        // cached body.
        File cached = new File(cache().getDirectory(), CertifiUtils.md5(url) + ".0");
        byte[] tampered = content.clone();
        // Flipping the last bit keeps the length the same but changes the md5, so only the md5
        // check can notice it.
        tampered[tampered.length - 1] ^= 1;
        Files.write(cached.toPath(), tampered);

        assertArrayEquals(content, body(load(url)));
        // Three fetches: the download, the first load, and the refetch after the mismatch.
        assertEquals(3, server.resourceFetches(name));
        assertArrayEquals("stored again", content, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void onlySaveableResourceUrlsAreIntercepted() throws Exception {
        String name = unique("icon") + ".png";
        String url = resourceUrl(name, download(name));
        String code = url.substring(url.indexOf('?') + 1);
        // Each of these has the wrong shape: the h5 path, no query, and a nine-digit query (the
        // code without its first digit). Each gives null, meaning the client leaves the request to
        // the WebView.
        assertNull(load(server.baseUrl() + "/h5/" + name + "?" + code));
        assertNull(load(server.baseUrl() + "/game/res/" + name));
        assertNull(load(server.baseUrl() + "/game/res/" + name + "?" + code.substring(1)));
        assertEquals("only the test's own download", 1, server.resourceFetches(name));
        // Nothing was sent for the h5 path either, so the client did not fetch it for itself.
        assertTrue(server.requests("/h5/" + name).isEmpty());
    }

    @Test
    public void resourcesListedInResConfigAreServedFromTheAssets() throws Exception {
        // Clearing both the table and the in-memory map means the row counted below can only come
        // from this readAssetsTxt call.
        ResInfo.deleteAll(activity);
        ImgValues.resMap.clear();
        ImgValues.readAssetsTxt(activity);
        // Tasks run one after another: once this one runs, the game shell's and ours are done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Exactly one row, whose pathMD5 is its key in resMap and whose pathHash is the query a
        // URL must carry to match it.
        assertEquals(1, ResInfo.read(activity).size());
        ResInfo row = ResInfo.read(activity).get(0);
        assertEquals("78711ec3b0", ImgValues.resMap.get("03ae0fa758").pathHash);
        assertEquals("03ae0fa758", row.pathMD5);
        assertEquals("78711ec3b0", row.pathHash);
        assertEquals("assets", row.resPath);

        // The query equals the row's pathHash, so the body comes from cache-res/logo.js in the
        // assets, and the server sees no fetch.
        WebResourceResponse response = load(server.baseUrl() + "/game/res/logo.js?78711ec3b0");
        byte[] asset = IoUtil.readStream(activity.getAssets().open("cache-res/logo.js"));
        assertArrayEquals(asset, body(response));
        assertEquals(0, server.resourceFetches("logo.js"));
        assertFalse("no query, no match", CertifiUtils.isHave(Uri.parse(server.baseUrl() + "/game/res/logo.js")));
    }

    @Test
    public void downloadedResourceIsSavedUnderTheFilesFolderRegisteredAndWrittenToTheTable() throws Exception {
        DownResources downResources = new DownResources(activity);
        String path = "/game/res/" + unique("down") + ".png";
        // The asserts follow right after this call, so the file and the map entry must already
        // exist when writeUrToStrealm returns.
        downResources.writeUrToStrealm(server.baseUrl() + path + "?0123456789");
        // The file lands at the download folder plus the URL path, with no host and no query.
        File saved = new File(WebViewUtils.getDownPath(activity) + path);
        assertArrayEquals(download(saved.getName()), Files.readAllBytes(saved.toPath()));
        // The map key is the first 10 hex digits of the md5 of the path alone, and the query
        // becomes pathHash.
        String key = CertifiUtils.md5(path).substring(0, 10);
        ResInfo info = ImgValues.resMap.get(key);
        assertEquals("sdCard", info.resPath);
        assertEquals("0123456789", info.pathHash);
        assertEquals(path, info.resUrl);

        DownResources.saveResInfo(activity);
        boolean stored = false;
        // The table may also hold rows from other tests, so any matching row is enough.
        for (ResInfo row : ResInfo.read(activity)) {
            stored |= key.equals(row.pathMD5) && path.equals(row.resUrl) && "sdCard".equals(row.resPath);
        }
        assertTrue(stored);

        String unwritable = "/game/res/" + unique("dir") + ".png";
        // Creating a file inside a folder at the target path makes the target a directory, so
        // writing the resource there fails.
        File blocking = new File(WebViewUtils.getDownPath(activity) + unwritable, "child");
        assertTrue(blocking.getParentFile().mkdirs() && blocking.createNewFile());
        downResources.writeUrToStrealm(server.baseUrl() + unwritable + "?0123456789");
        assertNull("a failed save is not registered", ImgValues.resMap.get(CertifiUtils.md5(unwritable).substring(0, 10)));

        // The stand-in serves this path, so only the folder check keeps it from being written.
        String outside = unique("x") + ".png";
        // The three ".." segments climb out of game/res and then out of the download folder
        // itself. A write would land in that folder's parent, which is the spot checked below.
        String escaping = "/game/res/../../../" + outside;
        downResources.writeUrToStrealm(server.baseUrl() + escaping + "?0123456789");
        assertFalse(new File(new File(WebViewUtils.getDownPath(activity)).getParentFile(), outside).exists());
        assertNull(ImgValues.resMap.get(CertifiUtils.md5(escaping).substring(0, 10)));
    }

    @Test
    public void deleteFileCacheActionEmptiesTheDiskCache() throws Exception {
        String name = unique("del") + ".png";
        String url = resourceUrl(name, download(name));
        body(load(url));
        // The action arrives as page JSON. The next load then fetches again (3 = download + two
        // fetches), and the load after that is cached once more.
        activity.DataListener("{\"action\":\"deleteFileCache\"}");
        body(load(url));
        assertEquals("fetched again", 3, server.resourceFetches(name));
        body(load(url));
        assertEquals("and cached again", 3, server.resourceFetches(name));
    }

    private DiskLruCache cache() {
        return CacheManager.getInstance().getDiskLruCache(activity);
    }

    private WebResourceResponse load(String url) {
        // Gives null when the client does not intercept the URL.
        return client.shouldInterceptRequest(webView, request(url));
    }

    /** A page's GET of url, as the WebView hands it to its client. */
    private static WebResourceRequest request(String url) {
        Uri uri = Uri.parse(url);
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                // Resources such as images are sub-resources, never the main frame.
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    private static byte[] body(WebResourceResponse response) throws Exception {
        // A null response means not intercepted, so body() doubles as the check that interception
        // happened.
        assertNotNull("intercepted", response);
        try (InputStream in = response.getData()) {
            return IoUtil.readStream(in);
        }
    }

    /** The stand-in's bytes for a resource name (counts as one fetch). */
    private byte[] download(String name) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/game/res/" + name).openStream()) {
            return IoUtil.readStream(in);
        }
    }

    /** The resource URL with the first 10 hex digits of the content md5, as the page builds it. */
    private String resourceUrl(String name, byte[] content) throws Exception {
        return server.baseUrl() + "/game/res/" + name + "?" + md5(content).substring(0, 10);
    }

    private static String md5(byte[] content) throws Exception {
        // Signum 1 reads the digest as positive, and %032x keeps leading zeros so the string is
        // always 32 digits long.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
    }

    private static String unique(String prefix) {
        // nanoTime makes the suffix differ between calls within one run.
        return prefix + System.nanoTime();
    }
}
