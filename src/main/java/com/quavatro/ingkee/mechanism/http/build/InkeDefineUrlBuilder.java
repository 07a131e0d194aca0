/*
 * Extends InkeURLBuilder with a priority adjustment and atom handling after parsing. Both parse
 * overloads let the parent fill url, resolve it through ServerConfig when a request URL or path is
 * given, and then call completeWithAtomIf. When AtomManager supplies a non-empty atom query
 * string, it is appended to url and atomAble makes getCommonParams return an empty map; otherwise
 * the atom header map is set as atom params instead. A positive adjust maps to IMMEDIATE priority
 * and a negative one to LOW.
 */
package com.quavatro.ingkee.mechanism.http.build;

import android.net.Uri;
import android.text.TextUtils;

import com.galleza.soulmatch.AtomManager;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.RequestDelegate;
import com.galleza.soulmatch.ServerConfig;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.network.http.priority.Priority;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class InkeDefineUrlBuilder extends InkeURLBuilder {
    //<0 为低优先级，0 为normal, >0 为高优先级
    private int adjust = 0;
    /**
     * Set once an atom query string has been appended to url and never cleared, so later
     * getCommonParams calls return an empty map.
     */
    private boolean atomAble =false;
    public InkeDefineUrlBuilder() {
        super();
        setRequestType((byte) 0);
    }

    public InkeDefineUrlBuilder(int adjust) {
        this();
        this.adjust = adjust;
    }

    @Override
    public void parse(ParamEntityInternal.PathConfig config, Map<String, String> urlParams) {
        // The server setting rebuilds the URL only when the config has a request URL. Atom
        // completion runs either way.
        super.parse(config, urlParams);
        if(!TextUtils.isEmpty(config.requestUrl)){
            this.url  = ServerConfig.getInstance().resolve(this.url);
        }
        this.completeWithAtomIf(this.url);
    }
    @Override
    public void parse(RequestDelegate.RequestSpec spec,Map<String,Field> fieldMap, IParamEntity pathCon){
        super.parse(spec,fieldMap,pathCon);
        if(!TextUtils.isEmpty(spec.path())){
            this.url  = ServerConfig.getInstance().resolve(this.url);
        }
        this.completeWithAtomIf(this.url);
    }

    private void completeWithAtomIf(String baseUrl){
        final String atom = AtomManager.getInstance().getAtomQuery();
        if(!TextUtils.isEmpty(atom)){
            StringBuilder builder = new StringBuilder();
            Uri uri = Uri.parse(baseUrl);
            Set<String> queryParaNames = uri.getQueryParameterNames();
            if(queryParaNames.size() != 0){
                builder.append(baseUrl).append("&");
            }else {
                builder.append(baseUrl);
                if(baseUrl.charAt(baseUrl.length()-1) !='?' ) {
                    builder.append("?");
                }
            }
            this.url = builder.append(atom).toString();
            atomAble = true;
        }else{
            setAtomParamsMap(AtomManager.getInstance().buildHeaders());
        }
        AppLog.debug("completeWithAtomIf(): url = " + url);
    }

    @Override
    public Map<String, Object> getCommonParams() {
        if(atomAble)
            return Collections.emptyMap();
        else
            return super.getCommonParams();
    }

    @Override
    public Priority getPriority() {
        if (adjust > 0) {
            return Priority.IMMEDIATE;
        } else if (adjust < 0) {
            return Priority.LOW;
        }
        return super.getPriority();
    }


    @Override
    public String getUrl() {
        // Besides returning the URL, this sets the priority of the calling thread by the sign of
        // adjust, and the change stays on that thread after the call.
        if (adjust > 0) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        } else if (adjust < 0) {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        } else {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        return super.getUrl();
    }

    /**
     * For each atom key already in url's query, a regular expression replaces that key's value up
     * to the next '&' with the given value, inserted without encoding; keys not in the query are
     * skipped.
     */
    private void replaceAtom(Map<String, Object> atom){
        Uri uri = Uri.parse(url);
        Set<String> queryParaNames = uri.getQueryParameterNames();
        for(Map.Entry<String, Object> entry:atom.entrySet()){
            String key = entry.getKey();
            if(!queryParaNames.contains(key)) continue;
            Object value =  entry.getValue();
            url = url.replaceAll(key+"=[^&]*",key+"="+value);
        }
    }
}
