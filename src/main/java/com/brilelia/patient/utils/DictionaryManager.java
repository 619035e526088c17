/*
 * Keeps a dictionary of lookup entries in MMKV as Gson JSON and answers queries over it. The
 * stored bean carries a version and an info field that is itself a JSON array of entries in string
 * form. getInfoList parses that inner array, and the lookup methods keep the result in
 * mDictionaryList so later calls reuse it. setDictionaryEntity replaces or removes the stored copy
 * on an IO thread and drops the cache, so the next lookup reads storage again. Entries are grouped
 * by typeId or typeName, and regions link to their parent through memo1, which holds the parent's
 * dicId.
 */
package com.brilelia.patient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.brilelia.patient.bean.DictionaryBean;
import com.brilelia.patient.bean.DictionaryInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DictionaryManager {
    private static DictionaryManager mInstance;
    /**
     * MMKV key under which the dictionary JSON is stored.
     */
    private final String DICTIONARY = "patient_dictionary";
    /**
     * Parsed entry cache, filled lazily by the lookups. An empty list counts as not loaded, so an
     * empty dictionary is read and parsed again on every call.
     */
    private List<DictionaryInfoBean> mDictionaryList;

    private DictionaryManager() {
    }

    /**
     * Creates the single instance on the first call, with no locking.
     */
    public static DictionaryManager getInstance() {
        if (mInstance == null) {
            mInstance = new DictionaryManager();
        }
        return mInstance;
    }


    /**
     * Both branches run asynchronously, so reads made right after this returns may still see the
     * previous data. A null entity removes the stored dictionary; otherwise the whole bean is
     * serialized with Gson.
     */
    public synchronized void setDictionaryEntity(final DictionaryBean entity) {
        if (entity == null) {
            ThreadUtils.doOnIOThread(() -> {
                MMKV.defaultMMKV().removeValueForKey(DICTIONARY);
                mDictionaryList = null;
            });
            return;
        }
        ThreadUtils.doOnIOThread(() -> {
            mDictionaryList = null;
            String jsonStr = new Gson().toJson(entity);
            MMKV.defaultMMKV().encode(DICTIONARY, jsonStr);
        });
    }

    /**
     * Never returns null: a missing, empty or unparsable stored string yields a new empty bean.
     */
    public DictionaryBean getDictionaryEntity() {
        final String jsonStr = getDictionaryEntityJsonStr();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return new Gson().fromJson(jsonStr, DictionaryBean.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return new DictionaryBean();
    }

    /**
     * Returns "-1" when no bean value or no non-empty version is stored.
     */
    public String getDicVersion() {
        DictionaryBean dictionaryEntity = getDictionaryEntity();
        if (dictionaryEntity != null && dictionaryEntity.value != null && !TextUtils.isEmpty(dictionaryEntity.value.version)) {
            return dictionaryEntity.value.version;
        }
        return "-1";
    }

    /**
     * The info field holds a JSON array as a string, so it is parsed a second time here. A
     * malformed array throws, because this parse is not caught.
     */
    public List<DictionaryInfoBean> getInfoList() {
        DictionaryBean dictionaryEntity = getDictionaryEntity();
        if (dictionaryEntity != null && dictionaryEntity.value != null && !TextUtils.isEmpty(dictionaryEntity.value.info)) {
            return new Gson().fromJson(dictionaryEntity.value.info, new TypeToken<List<DictionaryInfoBean>>() {
            }.getType());
        }
        return new ArrayList<>();
    }


    /**
     * Returns the first entry of type NATION whose dicName equals name exactly, or null when there
     * is none or the dictionary is empty.
     */
    public DictionaryInfoBean getNationId(String name) {
        if (TextUtils.isEmpty(name)) return null;
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            mDictionaryList = getInfoList();
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            return null;
        }
        // This is a linear scan, so when names repeat, the earliest entry in stored order wins.
        for (DictionaryInfoBean entity : mDictionaryList) {
            String typeId = TextUtils.isEmpty(entity.typeId) ? "" : entity.typeId;
            if (!"NATION".equals(typeId)) {
                continue;
            }
            if (name.equals(entity.dicName)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Works like getNationId, but for TITLE entries matched on dicId.
     */
    public DictionaryInfoBean getTitleById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            mDictionaryList = getInfoList();
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            return null;
        }
        for (DictionaryInfoBean entity : mDictionaryList) {
            String typeId = TextUtils.isEmpty(entity.typeId) ? "" : entity.typeId;
            if (!"TITLE".equals(typeId)) {
                continue;
            }
            if (id.equals(entity.dicId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * A null or empty id array gives null, not an empty list. Results follow the order of id and
     * take the first match for each id. Blank or unknown ids are skipped, and an entry appears
     * again whenever its id repeats.
     */
    public List<DictionaryInfoBean> getGoodAtListById(String[] id) {
        if (id == null || id.length == 0) {
            return null;
        }
        List<DictionaryInfoBean> list = getGoodAtList();
        List<DictionaryInfoBean> reList = new ArrayList<>();
        for (String tmp : id) {
            if (TextUtils.isEmpty(tmp))
                continue;
            for (DictionaryInfoBean t : list) {
                String _id = TextUtils.isEmpty(t.dicId) ? "" : t.dicId;
                if (tmp.equals(_id)) {
                    reList.add(t);
                    break;
                }
            }
        }
        return reList;
    }

    /**
     * Collects every ADEPTDISEASE entry in stored order. It returns an empty list, never null,
     * when the dictionary is empty.
     */
    public List<DictionaryInfoBean> getGoodAtList() {
        List<DictionaryInfoBean> list = new ArrayList<>();
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            mDictionaryList = getInfoList();
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            return list;
        }
        for (DictionaryInfoBean entity : mDictionaryList) {
            String typeId = TextUtils.isEmpty(entity.typeId) ? "" : entity.typeId;
            if (!"ADEPTDISEASE".equals(typeId)) {
                continue;
            }
            list.add(entity);
        }
        return list;
    }

    /**
     * Finds the province whose trimmed dicId equals the entity's memo1 parent link; memo1 itself
     * is compared without trimming. It returns null when memo1 is blank or no province matches.
     */
    public DictionaryInfoBean getProvince(DictionaryInfoBean curEntity) {
        if (curEntity == null || TextUtils.isEmpty(curEntity.memo1)) return null;
        //获取省列表
        List<DictionaryInfoBean> mProvinceList = getProvinceList();
        for (DictionaryInfoBean entity : mProvinceList) {
            String dicId = TextUtils.isEmpty(entity.dicId) ? "" : entity.dicId.trim();
            if (curEntity.memo1.equals(dicId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Tries the code first, then the name, and returns null when both are empty or nothing
     * matches.
     */
    public DictionaryInfoBean getCity(String cityCode, String cityName) {
        if(TextUtils.isEmpty(cityCode)&&TextUtils.isEmpty(cityName)){
            return null;
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            mDictionaryList = getInfoList();
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            return null;
        }
        // A six-character code has its last two characters replaced by "00", so 110105 becomes
        // 110100. The result is matched against the dicId of entries of any type.
        if(!TextUtils.isEmpty(cityCode) && cityCode.length() == 6) {
            String newCityId = cityCode.substring(0,4)+"00";
            LogUtils.e(newCityId);
            for (DictionaryInfoBean entity : mDictionaryList) {
                String dicId = TextUtils.isEmpty(entity.dicId) ? "" : entity.dicId.trim();
                if (newCityId.equals(dicId)) {
                    return entity;
                }
            }
        }
        // This is the fallback when no code is given, the code is not six characters long, or no
        // entry has the derived id. It returns the first entry of any type whose trimmed dicName
        // equals cityName.
        if(!TextUtils.isEmpty(cityName)) {
            for (DictionaryInfoBean entity : mDictionaryList) {
                String dicName = TextUtils.isEmpty(entity.dicName) ? "" : entity.dicName.trim();
                if (cityName.equals(dicName)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Provinces are picked by typeName, not by typeId as in the other typed lookups; entries with
     * a null typeName are skipped.
     */
    public List<DictionaryInfoBean> getProvinceList() {
        List<DictionaryInfoBean> list = new ArrayList<>();
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            mDictionaryList = getInfoList();
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            return list;
        }
        for (DictionaryInfoBean entity : mDictionaryList) {
            String typeName = entity.typeName;
            if (!"省".equals(typeName)){
                continue;
            }
            list.add(entity);
        }

        return list;
    }

    /**
     * A province's children are the entries whose trimmed memo1 equals its dicId, with no type
     * check. A null province or a blank dicId gives an empty list.
     */
    public List<DictionaryInfoBean> getCityList(DictionaryInfoBean curProvince) {
        List<DictionaryInfoBean> list = new ArrayList<>();

        if (curProvince == null) {
            return list;
        }
        String curProvinceId = curProvince.dicId;
        if (TextUtils.isEmpty(curProvinceId)) {
            return list;
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            mDictionaryList = getInfoList();
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            return list;
        }

        for (DictionaryInfoBean entity : mDictionaryList) {
            String memo1 = TextUtils.isEmpty(entity.memo1) ? "" : entity.memo1.trim();
            if (!curProvinceId.equals(memo1)){
                continue;
            }
            list.add(entity);
        }
        return list;
    }

    /**
     * Uses the same parent match as getCityList, but leaves out entries whose trimmed memo2 is
     * "2".
     */
    public List<DictionaryInfoBean> getDistList(DictionaryInfoBean curCity) {
        List<DictionaryInfoBean> list = new ArrayList<>();

        if (curCity == null) {
            return list;
        }
        String curCityId = curCity.dicId;
        if (TextUtils.isEmpty(curCityId)) {
            return list;
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            mDictionaryList = getInfoList();
        }
        if (mDictionaryList == null || mDictionaryList.isEmpty()) {
            return list;
        }

        for (DictionaryInfoBean entity : mDictionaryList) {
            String memo1 = TextUtils.isEmpty(entity.memo1) ? "" : entity.memo1.trim();
            if (!curCityId.equals(memo1)){
                continue;
            }
            String memo2 = TextUtils.isEmpty(entity.memo2) ? "" : entity.memo2.trim();
            if("2".equals(memo2)){
                continue;
            }
            list.add(entity);
        }
        return list;
    }


    /**
     * decodeString gives null when the key is absent, and getDictionaryEntity treats that as
     * empty.
     */
    private String getDictionaryEntityJsonStr() {
        return MMKV.defaultMMKV().decodeString(DICTIONARY);
    }
}
