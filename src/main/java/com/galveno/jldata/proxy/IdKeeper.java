/*
 * Single enum instance that holds ids read from the asset file jlwan_config.xml. init pull-parses
 * that file's tags into the fields, checks the referer, derives cid from it and then chooses the
 * effective gid between the configured value and the one saved in DataPreference. isStolen
 * compares the chosen gid with the configured one. init must run before the fields are read;
 * AccountGenerator, for example, uses pid and gid.
 */
package com.galveno.jldata.proxy;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.RestrictTo;

import com.galveno.jldata.data.DataPreference;
import com.jl.common.consent.ToolsConsent;
import com.jl.common.tools.Logger;

import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用来保存一些ID，比如appid，appkey，gid，cid等
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public enum IdKeeper {
    INSTANCE;

    /** 应用id */
    public String appId;
    /** 应用key */
    public String appKey;
    /**
     * The effective game id, chosen by init; it is either configuredGid or the previously saved
     * value.
     */
    public String gid;
    /**
     * Whatever the cid tag held, init replaces it with a value derived from refer.
     */
    public String cid;
    /** referer信息 */
    public String refer;
    public String pid;
    /**
     * Raw text of the gameid tag; isStolen compares gid against it.
     */
    public String configuredGid;
    /** 是否是测试版本 */
    public boolean debug;
    // 是否发生了盗包
    private boolean isStolenHappen;

    /**
     * Returns false if the asset is missing, cannot be parsed, or has an unusable referer; fields
     * parsed before the failure keep their values.
     */
    public boolean init(Context context) {
        InputStreamReader streamReader = null;
        try {
            streamReader = new InputStreamReader(context.getAssets()
                    .open("jlwan_config.xml", AssetManager.ACCESS_BUFFER), ToolsConsent.UTF_8);
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(streamReader);
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    // Matching tags have their text read with nextText(); other tags and events
                    // fall through to default and are skipped.
                    case XmlPullParser.START_TAG:
                        if ("gameid".equals(xmlParser.getName())) {
                            configuredGid = xmlParser.nextText().trim();
                        }
                        if ("partner".equals(xmlParser.getName())) {
                            pid = xmlParser.nextText().trim();
                        }
                        if ("referer".equals(xmlParser.getName())) {
                            refer = xmlParser.nextText().trim();
                        }
                        if ("debug".equals(xmlParser.getName())) {
                            debug = Boolean.parseBoolean(xmlParser.nextText().trim());
                        }
                        if ("cid".equals(xmlParser.getName())) {
                            cid = xmlParser.nextText().trim();
                        }
                        if ("appkey".equals(xmlParser.getName())) {
                            appKey = xmlParser.nextText().trim();
                        }
                        if ("appid".equals(xmlParser.getName())) {
                            appId = xmlParser.nextText().trim();
                        }
                        if ("stolen_happen".equals(xmlParser.getName())) {
                            isStolenHappen = Boolean.parseBoolean(xmlParser.nextText().trim());
                        }
                    default: // do nothing
                }
                event = xmlParser.next();
            }

            // refer must be the special literal or split into at least three "_" parts; a null
            // refer fails here before split can run.
            if (!"jl00000_1".equals(refer) && (refer == null || refer.split("_").length < 3)) {
                return false;
            }
            // Example: refer "ch_42_7" gives cid "7"; the special literal gives "0".
            this.cid = "jl00000_1".equals(refer) ? "0" : refer.split("_")[2];

            // A saved gid is kept only when the config sets stolen_happen to true; otherwise the
            // configured gid wins and is saved, so the first successful init always stores a gid.
            String savedGid = DataPreference.readGid(context);
            if (!TextUtils.isEmpty(savedGid) && isStolenHappen) {
                gid = savedGid;
            } else {
                gid = configuredGid;
                // 保存配置中的gid
                DataPreference.saveGid(context, gid);
            }

            return true;
        } catch (IOException e) {
            Logger.error("JL_SDK_EXCEPTION",
                    "Init failed, miss jlwan_config.xml or jlwan_config.xml was damaged", e);
            return false;
        } catch (XmlPullParserException e) {
            Logger.error("JL_SDK_EXCEPTION",
                    "Init failed, parse jlwan_config exception", e);
            return false;
        } finally {
            // Closing happens on every path, including early returns and parse failures.
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    Logger.warning("JL_SDK",
                            "Exception happen when trying to close %s, this may cause a memory leak",
                            "IdKeeper InputStreamReader", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "IdKeeper{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", gid='" + gid + '\'' +
                ", cid='" + cid + '\'' +
                ", refer='" + refer + '\'' +
                ", pid='" + pid + '\'' +
                ", configuredGid='" + configuredGid + '\'' +
                ", debug=" + debug +
                ", isStolenHappen=" + isStolenHappen +
                '}';
    }

    /**
     * 配置中的gid为空，或者gid和配置中的gid不一致，那么就是被盗包了
     * @return 是否盗包了
     */
    public boolean isStolen() {
        // Example: configuredGid "100" with gid "200" restored from preferences gives true.
        return TextUtils.isEmpty(configuredGid) || !configuredGid.equals(gid);
    }
}
