/*
 * Builds and serves the in-memory catalogue of purchasable products, keyed by productId, as DOM
 * elements. init either parses the bundled assets/drateno_payinfo.xml or, when remote config is
 * on, loads the encrypted cached JSON and starts a timer that polls the server until one request
 * succeeds. Server data is merged into the map only when no cache was loaded, but it is always
 * saved to the cache. Queries turn stored elements into ProductData, reading attributes by name
 * plus a per-channel attribute named "fid" followed by the channel code.
 */
package com.drateno.android.sdk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.ops.payment.PaymentRequester;
import com.drateno.android.sdk.utils.SecureUtil;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 根据配置文件中的配置信息生成并管理Product类
 */
public class Yodo1ProductFactory {

    /**
     * Lazily created by getInstance with no locking, so the first call should happen on a single
     * thread.
     */
    private static Yodo1ProductFactory instance;

    /**
     * Product elements keyed by productId; getProductElement, getAllProduct and the server merge
     * lock on this map, while init and updateProductInfo write to it without locking.
     */
    private final Map<String, Element> products = new HashMap<>();

    /**
     * Set only when loadDynamicIAP finds a non-empty cached JSON array; it stops server results
     * from entering the map and makes queryProduct read the original backup file instead of the
     * cache.
     */
    boolean cacheLoaded = false;

    /**
     * Created in startGetDynamicIAPTimer and reset to null by stopGetDynamicIAPTimer; together
     * with timerTask it is the polling state.
     */
    private Timer timer;

    private ProductRefreshTask timerTask;

    private Yodo1ProductFactory() {
    }

    /**
     * Runs on the Timer's background thread, so each tick performs a network request away from the
     * caller.
     */
    private class ProductRefreshTask extends TimerTask {
        @Override
        public void run() {
            requestRemoteIAP();
        }
    }

    /**
     * Attributes missing from the element come back as empty strings, so an empty price or coin
     * becomes 0, while a bad number is logged with its productId and rethrown as
     * IllegalArgumentException. For example, productPrice "6.00" and coin "" give price 6.0 and 0
     * coins.
     */
    private ProductData toProductData(Element product) {

        String channelFid = getChannelFid();

        String productName = product.getAttribute("productName");
        String productDesc = product.getAttribute("productDesc");
        String productPrice = product.getAttribute("productPrice");
        String isRepeated = product.getAttribute("isRepeated");
        String currency = product.getAttribute("currency");
        String coin = product.getAttribute("coin");
        String productId = product.getAttribute("productId");
        // The channel-specific product id is stored under an attribute named after the channel,
        // for example "fidHW" when the channel code is "HW".
        String channelProductId = product.getAttribute(channelFid);

        double price;
        int noOfCoin;
        try {
            price = TextUtils.isEmpty(productPrice) ? (double) 0 : Double.parseDouble(productPrice);
            noOfCoin = TextUtils.isEmpty(coin) ? 0 : Integer.parseInt(coin);
        } catch (Exception e) {
            YLog.e("Yodo1ProductFactory，计费点错误:productId:" + productId, e);
            throw new IllegalArgumentException("NumberType Error.");
        }
        ProductData product1 = new ProductData();
        product1.setProductId(productId);
        product1.setProductName(productName);
        product1.setProductPrice(price);
        product1.setProductDesc(productDesc);
        product1.setCoin(noOfCoin);
        product1.setCurrency(currency);
        product1.setChannelFid(channelProductId);
        // isRepeated is parsed outside the try block, so it must hold an integer string; an empty
        // or non-numeric value makes Integer.parseInt throw NumberFormatException to the caller.
        product1.setIsRepeated(Integer.parseInt(isRepeated));
        return product1;
    }

    /**
     * Any failure while loading or decrypting is swallowed and yields null, which callers treat
     * the same as an empty cache.
     */
    private String readCachedIAP(Context context) {
        String cachedIAPData = null;
        try {
            cachedIAPData = SecureUtil.load(context);
        } catch (Exception e) {
        }
        return cachedIAPData;
    }

    /**
     * Returns "" when the key is absent, explicitly JSON null, or unreadable, so every attribute
     * set from it is non-null.
     */
    private String getJsonString(JSONObject object, String name) {
        String ret = "";
        try {
            if (!object.has(name)) {
                return ret;
            }

            if (object.isNull(name)) {
                return ret;
            }

            ret = object.getString(name);
        } catch (JSONException e) {
            return ret;
        }
        return ret;
    }

    /**
     * Converts server or cache JSON into detached "product" elements with the same attribute names
     * as the XML asset, so toProductData can read either source. A JSON or parser error is logged
     * and the entries built so far are still returned. An entry without productId is stored under
     * the "" key, and a repeated productId keeps the later entry.
     */
    private Map<String, Element> buildProductElements(JSONArray jsonArray) {
        Map<String, Element> productsFromServer = new HashMap<>();

        if (jsonArray == null || jsonArray.length() == 0) {
            return productsFromServer;
        }

        try {
            String channelFid = getChannelFid();

            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);
                Element element = document.createElement("product");
                element.setAttribute("productId", getJsonString(obj, "productId"));
                element.setAttribute("productName", getJsonString(obj, "productName"));
                element.setAttribute("productDesc", getJsonString(obj, "productDesc"));
                element.setAttribute("priceDisplay", getJsonString(obj, "priceDisplay"));
                element.setAttribute("productPrice", getJsonString(obj, "productPrice"));
                element.setAttribute("currency", getJsonString(obj, "currency"));
                element.setAttribute("coin", getJsonString(obj, "coin"));
                element.setAttribute("isRepeated", getJsonString(obj, "isRepeated"));
                // The server's channelId becomes the channel attribute ("fid" plus the channel
                // code), matching the attribute that toProductData reads.
                element.setAttribute(channelFid, getJsonString(obj, "channelId"));

                productsFromServer.put(getJsonString(obj, "productId"), element);
            }

        } catch (JSONException | ParserConfigurationException e) {
            YLog.d("Yodo1Payment, handleRemoteIAPInfo error: " + e.getMessage());
        }
        return productsFromServer;
    }

    // 请求远端的IAP数据
    private void requestRemoteIAP() {
        // When there is no active connection the method returns quietly, so the timer simply tries
        // again on its next 10-second tick.
        Context context = Yodo1Builder.getInstance().getApplication();
        ConnectivityManager mgrConn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = mgrConn.getActiveNetworkInfo();

        if (!(nwInfo != null && nwInfo.isConnected())) {
            // no network
            YLog.d("Yodo1ProductFactory", "getDynamicIAPFromServer: no network");
            return;
        }

        YLog.d("Yodo1ProductFactory", "getDynamicIAPFromServer:");

        String appId = Yodo1Builder.getInstance().getGameAppkey();
        // Only these channels send their fid to the server; any other channel sends "". For
        // example, channel code "XIAOMI" sends "fidXIAOMI", while "ABC" becomes "fidABC" and then
        // "".
        Set<String> supportedFidSet = new HashSet<>(Arrays.asList(new String[]{"fidXIAOMI", "fidKPSDK", "fidLENOVO",
                "fidBDOFF", "fidHW", "fidHonor"}));
        String channelFid = getChannelFid();
        if (!supportedFidSet.contains(channelFid)) {
            channelFid = "";
        }

        PaymentRequester.getInstance().requestRemoteIapInfo(appId, channelFid, new Yodo1OpsCallback() {
            @Override
            public void onResult(Yodo1OpsCallback.ResultCode resultCode, String response) {
                YLog.d("Yodo1ProductFactory", "getDynamicIAPFromServer onResult: resultCode: " + resultCode);
                // A failed response leaves the timer running, so polling repeats every 10 seconds
                // until a request succeeds.
                if (resultCode != Yodo1OpsCallback.ResultCode.Success) {
                    YLog.e("Yodo1Payment错误, 从 server 获取 iap 商品信息数据失败， resultCode: " + resultCode + " response: " + response);
                    return;
                }

                // The timer is stopped before the response is parsed, so a success response with
                // empty or malformed data still ends the polling.
                stopGetDynamicIAPTimer();
                handleRemoteIAP(response);
            }
        });
    }

    /**
     * The encrypted write runs on a new thread, and its result is only logged; callers are not
     * told whether it succeeded.
     */
    private void saveDynamicIAPToCache(final Context context, final String cachedIAPData) {
        YLog.d("Yodo1ProductFactory", "saveDynamicIAPToCache: ");
        Thread saveCacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = SecureUtil.save(context, cachedIAPData);
                YLog.d("Yodo1ProductFactory", "saveDynamicIAPToCache is success: " + success);
            }
        });
        saveCacheThread.start();
    }

    /**
     * getElementsByTagName matches "product" elements at any depth under the root. Each element is
     * keyed by its productId attribute, and a duplicate id keeps the later element. Parse and I/O
     * errors propagate to init, which logs them and leaves the map unchanged.
     */
    private Map<String, Element> loadProductsFromAssets(Context context) throws Exception {
        InputStream inputStream = context.getAssets().open("drateno_payinfo.xml");
        if (inputStream == null) {
            YLog.e("Yodo1Payment, 错误, 解析商品列表失败. 请确认assets是否存在drateno_payinfo.xml, 并确保格式正确");
            throw new Exception();
        }
        Map<String, Element> localProducts = new HashMap<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(inputStream);
        Element root = document.getDocumentElement();
        NodeList products = root.getElementsByTagName("product");
        for (int i = 0; i < products.getLength(); i++) {
            if (products.item(i).getNodeType() == Element.ELEMENT_NODE) {
                Element product = (Element) products.item(i);
                localProducts.put(product.getAttribute("productId"), product);
            }
        }
        YLog.e("Yodo1Payment, 解析商品列表成功,共:" + localProducts.size());
        return localProducts;
    }

    // 获取动态计费信息逻辑
    private void loadDynamicIAP() {
        // Cached data is placed in the map synchronously, so products are available right after
        // init, before any network reply arrives.
        YLog.d("Yodo1ProductFactory", "getDynamicIAPLogic: ");

        // 先获取本地存储的数据
        String cachedDynamicIAP = readCachedIAP(Yodo1Builder.getInstance().getApplication());
        if (!TextUtils.isEmpty(cachedDynamicIAP)) {
            YLog.d("Yodo1ProductFactory", "getDynamicIAPLogic: dynamic iap cache exist");
            try {
                // Malformed cache JSON is ignored, leaving cacheLoaded false so that the first
                // server response fills the map instead.
                JSONArray jsonArray = new JSONArray(cachedDynamicIAP);
                if (jsonArray.length() > 0) {
                    Map<String, Element> cachedProducts = buildProductElements(jsonArray);
                    products.putAll(cachedProducts);
                    cacheLoaded = true;
                    YLog.d("Yodo1ProductFactory", "getDynamicIAPLogic: get dynamic iap from cache and size: " + cachedProducts.size());
                    YLog.e("Yodo1Payment, 从缓存获取商品列表成功,共:" + cachedProducts.size());
                    // The raw cached string is copied to a separate backup file; queryProduct
                    // reads that file once cacheLoaded is true, because the regular cache may
                    // later be overwritten by server data.
                    backupDynamicIAPAsync(Yodo1Builder.getInstance().getApplication(), cachedDynamicIAP);
                }
            } catch (JSONException e) {
            }
        } else {
            YLog.d("Yodo1ProductFactory", "getDynamicIAPLogic: dynamic iap cache not exist");
        }

        // 开启定时器请求服务器获取动态计费信息
        startGetDynamicIAPTimer();
    }

    /**
     * The context argument is not used; saveOriginalBackup fetches the application context itself.
     */
    private void backupDynamicIAPAsync(final Context context, final String dynamicIAP) {
        new Thread(() -> saveOriginalBackup(dynamicIAP)).start();
    }

    /**
     * Builds the attribute name that holds channel-specific product ids, for example "fid" plus
     * "HW" gives "fidHW".
     */
    private String getChannelFid() {
        return "fid" + Yodo1Builder.getInstance().getChannelCode();
    }

    /**
     * Expects an object with a "data" array; a missing or empty array is only logged and nothing
     * is saved.
     */
    private void handleRemoteIAP(String response) {
        YLog.d("Yodo1ProductFactory", "handleRemoteIAP: dynamicIAPCacheExist: " + cacheLoaded);

        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                YLog.d("Yodo1ProductFactory", "handleRemoteIAP: remote dynamic iap size: " + jsonArray.length());

                // 获取到动态计费信息后，如果没有其他数据，则塞入计费点数据
                if (!cacheLoaded) {
                    Map<String, Element> productsFromServer = buildProductElements(jsonArray);
                    if (!productsFromServer.isEmpty()) {
                        synchronized (products) {
                            products.putAll(productsFromServer);
                            YLog.d("Yodo1ProductFactory", "handleRemoteIAP: the dynamic iap from server size is: " + productsFromServer.size());
                            YLog.e("Yodo1Payment, 从 Server 获取商品列表成功,共:" + productsFromServer.size());
                        }
                    }
                }

                // 计费点数据保存到缓存
                saveDynamicIAPToCache(Yodo1Builder.getInstance().getApplication(), jsonArray.toString());
            } else {
                YLog.e("Yodo1Payment, getIAPInfoFromServer jsonArray is null or empty, channel parameter: " + getChannelFid());
            }
        } catch (JSONException e) {
            YLog.e("Yodo1Payment, getIAPInfoFromServer json error: " + e.getMessage());
        }
    }

    // 启动定时器，请求远程服务器获取动态计费信息
    private void startGetDynamicIAPTimer() {
        YLog.d("Yodo1ProductFactory", "startGetDynamicIAPTimer: ");

        // Each call creates a new Timer thread; loadDynamicIAP calls it once per init.
        timerTask = new ProductRefreshTask();
        timer = new Timer();
        // 马上执行， 10s循环
        timer.schedule(timerTask, 0, 10 * 1000);
    }

    /**
     * Writes to a fixed file name separate from the regular cache, so saving server data never
     * overwrites this copy.
     */
    private static void saveOriginalBackup(String originalPayInfo) {
        Context context = Yodo1Builder.getInstance().getApplication();
        boolean encSuccess = SecureUtil.saveNamed(context, originalPayInfo, "drateno_iap_encrypted_data_original_backup.dat");

        YLog.d("Yodo1ProductFactory", "saveOriginalBackupDynamicIAPToCache: encrypt and save the original backup: " + encSuccess);
    }

    /**
     * Can be called from the network callback thread; the null checks make repeated calls
     * harmless.
     */
    private void stopGetDynamicIAPTimer() {
        YLog.d("Yodo1ProductFactory", "stopGetDynamicIAPTimer: ");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static Yodo1ProductFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ProductFactory();
        }
        return instance;
    }

    /**
     * Ignores the in-memory map and rebuilds elements from stored JSON on every call, reading the
     * startup backup if a cache was loaded and the current cache otherwise. It returns null when
     * productId is empty, the stored data is missing or empty, the JSON is malformed, or the id is
     * absent. A bad price or coin still throws from toProductData.
     */
    public ProductData queryProduct(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }

        String cachedIAPData;
        if (cacheLoaded) {
            // 已从缓存加载时读取原始备份
            cachedIAPData = SecureUtil.loadNamed(Yodo1Builder.getInstance().getApplication(), "drateno_iap_encrypted_data_original_backup.dat");
        } else {
            // 否则直接读取缓存
            cachedIAPData = SecureUtil.load(Yodo1Builder.getInstance().getApplication());
        }

        if (TextUtils.isEmpty(cachedIAPData)) {
            return null;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(cachedIAPData);
            if (jsonArray.length() <= 0) {
                return null;
            }
            Map<String, Element> cachedProducts = buildProductElements(jsonArray);
            if (!cachedProducts.containsKey(productId)) {
                return null;
            }
            Element element = cachedProducts.get(productId);
            if (element == null) {
                return null;
            }
            return toProductData(element);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Overwrites the stored element in place with channel-reported values, but the channel fid
     * attribute is left unchanged. Unknown productIds are logged and ignored, since only existing
     * elements are updated. Boolean isRepeated is written as "true" or "false", which
     * toProductData's Integer.parseInt cannot parse.
     */
    public void updateProductInfo(ChannelPayInfo channelPayInfo) {
        if (channelPayInfo == null) {
            return;
        }
        String productId = channelPayInfo.getProductId();
        Element e = getProductElement(productId);
        if (e == null) {
            YLog.e("Yodo1Payment, 错误, 查询到该商品信息不存在");
            return;
        }
        String productName = channelPayInfo.getProductName();
        String desc = channelPayInfo.getProductDesc();
        String price = String.valueOf(channelPayInfo.getProductPrice());
        String isProcessInTime = String.valueOf(channelPayInfo.isRepeated());
        String currency = channelPayInfo.getCurrency();
        String noOfCoin = String.valueOf(channelPayInfo.getCoin());
        e.setAttribute("productName", productName);
        e.setAttribute("productDesc", desc);
        e.setAttribute("productPrice", price);
        e.setAttribute("isRepeated", isProcessInTime);
        e.setAttribute("currency", currency);
        e.setAttribute("coin", noOfCoin);
        products.put(productId, e);
    }

    /**
     * Returns the shared element itself, so changes made by the caller are visible to every later
     * lookup.
     */
    public Element getProductElement(String productId) {
        synchronized (products) {
            return products.get(productId);
        }
    }

    /**
     * Remote config selects cache plus server polling; otherwise products come only from
     * assets/drateno_payinfo.xml, and a failure there leaves the map empty.
     */
    public void init(Context context) {
        // In the remote-config branch the assets file is never read, so an empty cache and no
        // network leave the map empty until the server answers.
        YLog.d("Yodo1ProductFactory", "init IapRemoteConfig: " + Yodo1Builder.getInstance().isIapRemoteConfig());
        if (Yodo1Builder.getInstance().isIapRemoteConfig()) {
            loadDynamicIAP();
        } else {
            try {
                Map<String, Element> localProduct = loadProductsFromAssets(context);
                products.putAll(localProduct);
            } catch (Exception e) {
                YLog.e("Yodo1Payment错误,解析商品列表失败. 请确认assets是否存在drateno_payinfo.xml, 并确保格式正确");
            }
        }
    }

    /**
     * Copies the values under the lock so the caller can iterate while the server callback merges
     * new products; the order follows HashMap and is unspecified.
     */
    public List<Element> getAllProduct() {
        List<Element> list = new ArrayList<>();
        synchronized (products) {
            for (Map.Entry<String, Element> entry : products.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Reads only the in-memory map, unlike queryProduct, so it reflects updateProductInfo changes
     * and server merges.
     */
    public ProductData getProductData(String productId) {
        Element element = getProductElement(productId);
        if (element == null) {
            return null;
        }
        return toProductData(element);
    }

    /**
     * One malformed element makes toProductData throw and aborts the whole list rather than
     * skipping that product.
     */
    public List<ProductData> getProducts() {
        List<Element> tmp = getAllProduct();
        List<ProductData> pds = new ArrayList<>();
        for (Element element : tmp) {
            pds.add(toProductData(element));
        }
        return pds;
    }
}
