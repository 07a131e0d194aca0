/*
 * Describes a web page to open: a URL plus title, origin tag, type, download options and share
 * text. It is Serializable so a whole instance can be stored or passed as one value. Each
 * constructor builds the URL with RequestParams and, when asked, appends atom parameters created
 * from that built URL. The result is then stored through setUrl, so every URL set by a constructor
 * or setter passes through UrlRewriter. Title and from are assigned after the chained constructor
 * runs, which overrides their empty defaults.
 */
package com.quavatro.ingkee.mechanism.servicecenter.webservice;

import com.galleza.soulmatch.AtomUrlBuilder;
import com.galleza.soulmatch.UrlRewriter;
import com.quavatro.ingkee.mechanism.http.RequestParams;

import java.io.Serializable;

public class WebKitParam implements Serializable {
    public static final int TYPE_NORMAL = 4;
    public static final String WEBKIT_PARAMS = "WEBKIT_PARAMS";
    private static final long serialVersionUID = 4832666586721969078L;
    private String from = "";
    private boolean downCancelAllow = false;
    private String downFileName = "";
    private String url = "";
    private String title = "";
    /**
     * The default is the literal 4, which equals TYPE_NORMAL; changing the constant alone would
     * not change this default.
     */
    private int type = 4;
    private String share_img = "";
    private String share_title = "";
    private String share_desc = "";
    /**
     * Public and defaulting to true, unlike the other fields; toString leaves it out.
     */
    public boolean canLongClick = true;

    /**
     * Always appends atom parameters. They are created from the URL after RequestParams has built
     * it, so they see the final query.
     */
    public WebKitParam(String url) {
        url = new RequestParams(url).buildUrl();
        url = AtomUrlBuilder.appendAtomParams(url, AtomUrlBuilder.createAtomParams(url));
        setUrl(url);
    }

    /**
     * With needAtomParams false, the URL is built with the two-argument RequestParams form and no
     * atom parameters are appended. The early return keeps setUrl from running twice.
     */
    public WebKitParam(String url, boolean needAtomParams) {
        if (needAtomParams) {
            url = new RequestParams(url).buildUrl();
            url = AtomUrlBuilder.appendAtomParams(url, AtomUrlBuilder.createAtomParams(url));
            setUrl(url);
            return;
        }
        url = new RequestParams(url, false).buildUrl();
        setUrl(url);
    }

    public WebKitParam(String title, String url) {
        this(url);
        this.title = title;
    }

    /**
     * Here the caller's RequestParams, through isNeedAtomParams, decides whether atom parameters
     * are appended, rather than a flag argument.
     */
    public WebKitParam(String title, RequestParams params) {
        this.title = title;
        if (params.isNeedAtomParams()) {
            String url = params.buildUrl();
            url = AtomUrlBuilder.appendAtomParams(url, AtomUrlBuilder.createAtomParams(url));
            setUrl(url);
            return;
        }
        setUrl(params.buildUrl());
    }

    public WebKitParam(String url, boolean needAtomParams, String title) {
        this(url, needAtomParams);
        this.title = title;
    }

    /**
     * Chains to (title, url), which chains to (url), so atom parameters are always appended on
     * this path.
     */
    public WebKitParam(String title, String url, String from) {
        this(title, url);
        this.from = from;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Stores the rewritten value, so getUrl can differ from the string passed in.
     */
    public void setUrl(String url) {
        this.url = UrlRewriter.getInstance().rewriteH5Url(url);
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDownCancelAllow() {
        return this.downCancelAllow;
    }

    public void setDownCancelAllow(boolean downCancelAllow) {
        this.downCancelAllow = downCancelAllow;
    }

    public String getDownFileName() {
        return this.downFileName;
    }

    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    public String getShare_img() {
        return this.share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_title() {
        return this.share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return this.share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    @Override
    public String toString() {
        // Only some string values are quoted, and canLongClick is not included.
        return "WebKitParam{from=" + this.from + ", url='" + this.url + '\'' + ", title='" + this.title + '\'' + ", type=" + this.type + ", downCancelAllow=" + this.downCancelAllow + ", downFileName='" + this.downFileName + '\'' + ", share_img='" + this.share_img + '\'' + ", share_title='" + this.share_title + '\'' + ", share_desc='" + this.share_desc + '\'' + '}';
    }
}
