/*
 * Builds a signed multipart POST for the picture translation service from settings collected
 * beforehand. Callers set the language pair, image path and options through the setters, then call
 * build, which reads the image file, derives a salt and signature and assembles the query string
 * and body; nothing from a previous build is kept.
 */
package com.norvinor.screentranslate.request;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * 图片翻译请求。The screenshot is posted as the multipart part "image"; from, to, appid, salt,
 * cuid, mac, version, paste, source and sign go in the query string, where
 * sign = md5(appid + md5(image bytes) + salt + cuid + mac + secret), lower-case hex.
 */
public class TranslateRequest {
    /**
     * 图片翻译服务地址
     */
    public static final String API_URL = "https://fanyi-api.baidu.com/api/trans/sdk/picture";
    /**
     * 系统属性，设置后请求发往该地址（如本地的服务替身），未设置时用API_URL
     */
    public static final String API_URL_PROPERTY = "translate.api_url";
    /**
     * Fixed device fields; they enter both the query string and the signature, so changing one
     * here changes both together.
     */
    private static final String CUID = "APICUID";
    private static final String MAC = "mac";
    private static final String VERSION = "3";
    private static final MediaType IMAGE_TYPE = MediaType.parse("image/png");

    private final String appId;
    private final String appKey;
    private String from;
    private String to;
    private String imagePath;
    /**
     * Both default to 0 and are sent as decimal strings.
     */
    private int paste;
    private int source;

    /**
     * @param appId  翻译平台获取的appid
     * @param appKey 翻译平台获取的密钥
     */
    public TranslateRequest(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * 设置原文和译文语言
     */
    public void setLanguagePair(String from, String to) {
        this.from = from;
        this.to = to;
    }

    /**
     * 设置需要翻译的图片路径
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 设置贴合方式，0：不贴合
     */
    public void setPaste(int paste) {
        this.paste = paste;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Reads the image and signs it. A fresh salt is taken on every call.
     */
    public Request build() throws IOException {
        ByteString image;
        // The file is read once and the same bytes are hashed and uploaded, so the signature
        // always matches the uploaded image; a missing or unreadable file throws IOException from
        // here.
        try (BufferedSource in = Okio.buffer(Okio.source(new File(imagePath)))) {
            image = in.readByteString();
        }
        // Milliseconds since the epoch, so two builds within the same millisecond share a salt.
        String salt = String.valueOf(System.currentTimeMillis());
        // Example: appid "A", key "K" and salt "123" sign the UTF-8 string "A" + the image's hex
        // MD5 + "123" + "APICUID" + "mac" + "K".
        String sign = ByteString.encodeUtf8(appId + image.md5().hex() + salt + CUID + MAC + appKey).md5().hex();
        // The system property redirects the request without a rebuild; HttpUrl.get throws
        // IllegalArgumentException if its value is not an http or https URL.
        HttpUrl url = HttpUrl.get(System.getProperty(API_URL_PROPERTY, API_URL)).newBuilder()
                .addQueryParameter("from", from)
                .addQueryParameter("to", to)
                .addQueryParameter("appid", appId)
                .addQueryParameter("salt", salt)
                .addQueryParameter("cuid", CUID)
                .addQueryParameter("mac", MAC)
                .addQueryParameter("version", VERSION)
                .addQueryParameter("paste", String.valueOf(paste))
                .addQueryParameter("source", String.valueOf(source))
                .addQueryParameter("sign", sign)
                .build();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", new File(imagePath).getName(), RequestBody.create(image, IMAGE_TYPE))
                .build();
        return new Request.Builder().url(url).post(body).build();
    }
}
