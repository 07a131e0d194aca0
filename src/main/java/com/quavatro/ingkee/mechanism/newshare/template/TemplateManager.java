/*
 * Holds share templates in one eagerly created instance: tips, marks, covers, share mark, title
 * block and safe web domains. A tips response arrives through the callback in this package, which
 * persists it with saveTips and then applies it through dispatchTips. updateTips replaces each
 * field only when the response carries a non-empty or non-null value, so parts missing from a
 * later response keep their earlier values. getMarks chooses between rootTips.marks and the marks
 * field.
 */
package com.quavatro.ingkee.mechanism.newshare.template;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.JsonUtils;
import com.galleza.soulmatch.PreferenceStore;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.mechanism.newshare.entity.LiveTagModel;
import com.quavatro.ingkee.mechanism.newshare.entity.MarksModel;
import com.quavatro.ingkee.mechanism.newshare.entity.RootTipsModel;
import com.quavatro.ingkee.mechanism.newshare.entity.ShareMarkModel;
import com.quavatro.ingkee.mechanism.newshare.entity.ShareTitleBlockModel;
import com.quavatro.ingkee.mechanism.newshare.entity.TipsModel;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TemplateManager {

    /**
     * tips, marks and covers start as empty lists and are only replaced by non-empty ones, so they
     * are never null. The other model fields stay null until a response supplies them.
     */
    private ArrayList<TipsModel> tips;
    private ArrayList<MarksModel> marks;
    private ArrayList<LiveTagModel> covers;
    private ShareTitleBlockModel shareTitleBlock;

    private ShareMarkModel shareMark;

    private RootTipsModel rootTips;


    private ArrayList<String> safeWebDomains;


    private boolean isLoaded() {
        return loaded;
    }


    private boolean loaded = false;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private static final TemplateManager INSTANCE = new TemplateManager();

    private TemplateManager() {
        this.tips = new ArrayList();
        this.marks = new ArrayList();
        this.covers = new ArrayList();
        this.loaded = false;
    }

    /**
     * Static package-level entry so the response callback in this package can reach the private
     * updateTips.
     */
    static void dispatchTips(TemplateManager manager, RootTipsModel rootTips) {
        manager.updateTips(rootTips);
    }

    public static TemplateManager getInstance() {
        return INSTANCE;
    }



    /**
     * Stores the whole response as JSON under the "tips" key.
     */
    final void saveTips(RootTipsModel rootTips) {
        // Each call overwrites any response stored earlier under the same key.
        PreferenceStore.stringStore("tips", "").setValue(JsonUtils.toJson(rootTips));
    }

    /**
     * Example: a response with two tips and an empty marks list replaces tips but keeps the
     * current marks. A null response changes nothing.
     */
    private void updateTips(RootTipsModel rootTips) {
        if (rootTips != null) {
            if (!CollectionUtils.isNullOrEmpty(rootTips.getTips())) {
                this.tips = rootTips.getTips();
            }
            if (!CollectionUtils.isNullOrEmpty(rootTips.covers)) {
                this.covers = rootTips.covers;
            }
            if (!CollectionUtils.isNullOrEmpty(rootTips.marks)) {
                this.marks = rootTips.marks;
            }

            if (rootTips.share_mark != null) {
                this.shareMark = rootTips.share_mark;
            }

            if (rootTips.share_title_block != null) {
                this.shareTitleBlock = rootTips.share_title_block;
            }

            if (!CollectionUtils.isNullOrEmpty(rootTips.safe_web_domain)) {
                this.safeWebDomains = rootTips.safe_web_domain;
            }
        }
    }

    public ArrayList<MarksModel> getMarks() {
        // Falls back to the marks field unless the manager is loaded and rootTips holds a
        // non-empty marks list.
        return isLoaded() && rootTips != null && !CollectionUtils.isNullOrEmpty(rootTips.marks)
                ? rootTips.marks : marks;
    }


    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "LIVE_TIPS")
    static class GetShareTipsReq extends ParamEntity {
        private GetShareTipsReq() {
        }
    }

    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "LIVE_SHARE_TIPS", cacheable = true)
    static class GetSpecialShareTipsReq extends ParamEntity {
        public String liveid;
        public String live_uid;
        public String share_type;

        private GetSpecialShareTipsReq() {
        }
    }
}
