/*
 * Maps the device locale to numeric country and script values read from the asset
 * app-locale-config.json. The singleton loads that asset once, through readAssetText and Gson,
 * into a LocaleBean that getCountryValue, getCurrentCountryValue and getScriptValue query. The
 * last two cache their first result in Integer fields, so later calls skip the lookup even if the
 * locale changes. A missing config or a failed lookup gives 999 for country values and 0 for the
 * script value. The locale methods read the first entry of the system default LocaleList and
 * ignore the Context passed in.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {

    private static LocaleUtils instance;

    private LocaleBean localeConfig;
    /**
     * Null means not yet computed; once set it is never cleared.
     */
    private Integer cachedCountryValue;  // 国家标识值缓存
    private Integer cachedScriptValue;  // 文字脚本标识值缓存

    private LocaleUtils() {
    }

    /**
     * Joins the lines with no separator, which suits JSON. On IOException it returns the text read
     * so far, which is empty if the asset could not be opened.
     */
    private static String readAssetText(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufReader = null;
        InputStreamReader is = null;

        try {
            is=new InputStreamReader(context.getAssets().open(fileName));
            bufReader = new BufferedReader(is);

            String line = null;
            while ((line = bufReader.readLine()) != null)
                stringBuilder.append(line);

            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return stringBuilder.toString();
        }finally{
            if (bufReader != null){
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private LocaleBean loadConfig(Context context) {
        // Empty text leaves localeConfig null, so the asset is read again on the next call. A null
        // parse result throws, and the callers catch it.
        if (localeConfig == null) {
            String json = readAssetText("app-locale-config.json", context);
            if (!TextUtils.isEmpty(json)) {
                localeConfig = Holders.GsonHolder.gson.fromJson(json, LocaleBean.class);
                if (localeConfig == null)
                    throw new RuntimeException("app-locale-config.json parse fail.");
            }
        }
        return localeConfig;
    }

    public static LocaleUtils getInstance() {
        // Created on first use and kept for the life of the process.
        if (null == instance) {
            instance = new LocaleUtils();
        }
        return instance;
    }

    /**
     * 查询国家码对应的标识值，无配置或解析失败时返回 999
     */
    public int getCountryValue(Context context, String country) {
        // Returned unchanged when the config is missing or the lookup throws.
        int code = 999;

        try {
            LocaleBean localeConfig = loadConfig(context);

            if (localeConfig==null){
                return code;
            }

            Map<String, Integer> countryMap = localeConfig.getCountry();

            if (countryMap.containsKey(country)) {
                code = countryMap.get(country);
            } else {
                // The "" entry serves as the default country. If it is missing, unboxing the null
                // throws, the catch below logs it, and 999 is returned.
                code = countryMap.get("");
            }
        } catch (Exception e) {
            AppLog.logDebug("COM-LocaleUtils",
                    "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
        }

        return code;
    }

    public String getLanguageCode(Context context) {
        // Returns "" for the language codes he, id and yi, and the language code itself for all
        // others.
        String language = getDefaultLocale(context).getLanguage();
        switch (language) {
            case "he":
                return "";
            case "id":
                return "";
            case "yi":
                return "";
            default:
                return language;
        }
    }

    /**
     * 获取当前地区对应的国家标识值
     * @return 返回国家标识值
     */
    public int getCurrentCountryValue(Context context) {
        // 1. 检查缓存是否为空
        if (cachedCountryValue == null) {
            // The default is cached before the lookup, so after a failure 999 stays cached and the
            // config is not tried again for this value.
            cachedCountryValue = 999; // 初始化默认值
            try {
                // The region comes from ChannelUtil, not from the context's locale.
                String countryCode = ChannelUtil.getInstance().getLocalRegion();

                LocaleBean localeConfig = loadConfig(context);

                if (localeConfig==null){
                    return cachedCountryValue;
                }

                Map<String, Integer> countryMap = localeConfig.getCountry();

                // 2. 查表赋值
                if (countryMap.containsKey(countryCode)) {
                    cachedCountryValue = countryMap.get(countryCode);
                } else if (countryMap.containsKey("")) {
                    cachedCountryValue = countryMap.get("");
                }
            } catch (Exception e) {
                AppLog.logDebug("COM-LocaleUtils",
                        "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return cachedCountryValue;
    }

    /**
     * 获取当前语言对应的文字脚本标识值
     * @return 返回文字脚本标识值
     */
    public int getScriptValue(Context context){
        if (cachedScriptValue == null) {
            cachedScriptValue = 0;  // 默认值
            try {
                String userAppCountryScript=getLanguageTag(context);

                LocaleBean localeConfig = loadConfig(context);

                if (localeConfig==null){
                    return cachedScriptValue;
                }

                Map<String, LocaleBean.LocaleData> languagesConfig = localeConfig.getLanguages();
                // The first two characters of the language tag pick the language entry; e.g. for
                // "zh-Hant-TW" the key is "zh", and a script key such as "Hant" then matches by
                // substring. The first matching key in the map's iteration order wins.
                if (userAppCountryScript.length()>=2){
                    LocaleBean.LocaleData langaugeData=languagesConfig.get(userAppCountryScript.substring(0,2));
                    if (langaugeData!=null){
                        Map<String,Integer> codeLocalesData =langaugeData.getScript();
                        if (codeLocalesData!=null){
                            for (String codeLocales:codeLocalesData.keySet()){
                                if (userAppCountryScript.contains(codeLocales)){
                                    cachedScriptValue= codeLocalesData.get(codeLocales);
                                    return cachedScriptValue == null ? 0: cachedScriptValue;
                                }
                            }
                        }
                        // Used when no script key occurs in the tag or the language has no script
                        // map.
                        cachedScriptValue= langaugeData.getDef();
                    }
                }
            } catch (Exception e) {
                AppLog.logDebug("COM-LocaleUtils",
                        "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }

        }
        return cachedScriptValue == null ? 0: cachedScriptValue;
    }

    public Locale getDefaultLocale(Context context) {
        // Index 0 is the user's most preferred locale; the context is not used.
        return LocaleList.getDefault().get(0);
    }

    public String getLanguageTag(Context context) {
        return getDefaultLocale(context).toLanguageTag();
    }

    @Keep
    public static class LocaleBean {
        Map<String, Integer> country;

        Map<String, LocaleData> languages;

        int version;

        public Map<String, Integer> getCountry() {
            return country;
        }

        public Map<String, LocaleData> getLanguages() {
            return languages;
        }

        public int getVersion() {
            return version;
        }

        public void setCountry(Map<String, Integer> country) {
            this.country = country;
        }

        public void setLanguages(Map<String, LocaleData> languages) {
            this.languages = languages;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Keep
        public static class LocaleData {
            int def;
            Map<String, Integer> script;

            public int getDef() {
                return def;
            }

            public Map<String, Integer> getScript() {
                return script;
            }

            public void setDef(int def) {
                this.def = def;
            }

            public void setScript(Map<String, Integer> script) {
                this.script = script;
            }
        }
    }
}
