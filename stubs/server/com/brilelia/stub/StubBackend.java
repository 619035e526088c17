// Stand-in for the app's server: its in-memory state (seeded from stubs/seed.json) and the work of
// each /api/app/... endpoint, answering in the app's envelope {code, message, data}.
package com.brilelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class StubBackend {
    /** Calls that act for a logged-in patient: an unknown token gets "t-1". */
    private static final Set<String> NEED_PATIENT = new HashSet<>(Arrays.asList(
            "patient/insertPatient", "patient/insertPatientByHand", "patient/updatePatientById",
            "patient/updatePatientPasswordByPassword", "patient/updatePatientTelephone",
            "patient/cancelPatientBySMS", "patient/getPatientHomePage",
            "patientreg/insertPatientReg", "patientreg/queryPatientRegListByPages",
            "patientreg/queryPatientRegList", "patientreg/updatePatientRegState", "sell/querySellInfoByPages",
            "patientdoctor/insertPatientDoctor", "patientdoctor/queryPatientDoctorList",
            "patientdoctor/deletePatientDoctor"));

    private final JsonObject dictionary, catalog;
    private final List<JsonObject> hospitals, doctors, dealers, branches, pictures, patients, relations, regs, sells;
    private final Map<String, String> tokens = new HashMap<>();     // token -> patientId
    private final Map<String, String> smsCodes = new HashMap<>();   // telephone|purpose -> code
    private final Map<String, String> lastCodes = new HashMap<>();  // telephone -> last code
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    StubBackend(Path seedFile) throws IOException {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        dictionary = seed.getAsJsonObject("dictionary");
        catalog = seed.getAsJsonObject("catalog");
        hospitals = list(seed, "hospitals");
        doctors = list(seed, "doctors");
        dealers = list(seed, "dealers");
        branches = list(seed, "branches");
        pictures = list(seed, "pictures");
        patients = list(seed, "patients");
        relations = list(seed, "relations");
        regs = list(seed, "regs");
        sells = list(seed, "sells");
        for (JsonObject p : patients) {
            if (p.has("token")) tokens.put(p.remove("token").getAsString(), s(p, "patientId"));
        }
    }

    synchronized String lastSmsCode(String telephone) {
        return lastCodes.get(telephone);
    }

    static JsonObject envelope(String code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    synchronized JsonObject call(String call, JsonObject q, String token) {
        JsonObject me = token == null ? null : find(patients, p -> s(p, "patientId").equals(tokens.get(token)) && active(p));
        if (NEED_PATIENT.contains(call) && me == null) {
            return envelope("t-1", "登录已失效，请重新登录", new JsonObject());
        }
        switch (call) {
            case "common/calcAuthorization":
                return result(idValid(s(q, "ideNo")) && !empty(s(q, "name")), "姓名与身份证号不对应");
            case "common/sendSMSIdentifyCode":
                return sendSms(s(q, "telephoneNo"), s(q, "smstypeId"));
            case "patient/loginPatientBySMS":
                return loginBySms(q);
            case "patient/getPatientById": {
                String password = s(q, "password");
                JsonObject p = find(patients, x -> active(x) && match(x, q, "patientId") && eq(q, "telephoneNo", s(x, "telephone"))
                        && ("ALL".equals(password) || (!empty(password) && password.equals(s(x, "password")))));
                if (p == null) return envelope("1", "账号或密码错误", new JsonObject());
                return user(p, "ALL".equals(password) ? null : newToken(p));
            }
            case "patient/insertPatient":
            case "patient/insertPatientByHand":
                return register(me, q, call.endsWith("ByHand"));
            case "patient/updatePatientById": {
                if (!s(me, "patientId").equals(s(q, "patientId"))) return result(false, "患者信息不符");
                copy(q, me, "nickName", "photo");
                return result(true, null);
            }
            case "patient/updatePatientPasswordByPassword": {
                if (!s(me, "patientId").equals(s(q, "patientId")) || empty(s(q, "password"))
                        || !s(q, "password").equals(s(me, "password"))) {
                    return result(false, "原密码错误");
                }
                me.addProperty("password", s(q, "newPassword"));
                return result(true, null);
            }
            case "patient/forgetPassword": {
                JsonObject p = byTelephone(s(q, "telephoneNo"));
                if (p == null || !checkCode(s(q, "telephoneNo"), "2", s(q, "identifyCode"))) return result(false, "验证码错误");
                p.addProperty("password", s(q, "password"));
                return result(true, null);
            }
            case "patient/updatePatientTelephone": {
                String tel = s(q, "newTelephoneNo");
                if (byTelephone(tel) != null) return result(false, "该手机号已被注册");
                if (!s(me, "telephone").equals(s(q, "telephoneNo")) || !checkCode(tel, "3", s(q, "identifyCode"))) {
                    return result(false, "验证码错误");
                }
                me.addProperty("telephone", tel);
                return result(true, null);
            }
            case "patient/cancelPatientBySMS": {
                if (!s(me, "telephone").equals(s(q, "telephoneNo")) || !checkCode(s(q, "telephoneNo"), "4", s(q, "identifyCode"))) {
                    return result(false, "验证码错误");
                }
                me.addProperty("state", "0");
                tokens.values().removeIf(id -> id.equals(s(me, "patientId")));
                return result(true, null);
            }
            case "patient/queryDoctorList": {
                String key = s(q, "param");
                List<JsonElement> rows = doctors.stream()
                        .filter(d -> empty(key) || "ALL".equals(key) || contains(d, key, "doctorName", "hospitalName",
                                "deptLevel1Name", "deptLevel2Name", "adeptfield"))
                        .map(d -> {
                            JsonObject o = counts(d);
                            o.add("doctorModel", d);
                            o.add("hospitalModel", hospitalOf(d));
                            o.addProperty("param", key);
                            return o;
                        }).collect(Collectors.toList());
                return envelope("1", "成功", page(rows, q));
            }
            case "patient/getPatientHomePage":
                return homePage(me, q);
            case "doctor/getDoctor": {
                JsonObject d = find(doctors, x -> match(x, q, "doctorId", "password") && eq(q, "telephoneNo", s(x, "telephone")));
                return envelope("1", d == null ? "医生不存在" : "成功", value(d));
            }
            case "doctor/getDoctorHomePage": {
                JsonObject d = find(doctors, x -> s(x, "doctorId").equals(s(q, "doctorId")));
                return envelope("1", d == null ? "医生不存在" : "成功", value(d == null ? null : counts(d)));
            }
            case "dictionary/getDictionaryVersion": {
                JsonObject v = new JsonObject();
                v.addProperty("version", s(dictionary, "version"));
                return envelope("1", "成功", value(v));
            }
            case "dictionary/getDictionaryInfoByVersion":
                return envelope("1", "成功", value(dictionaryInfo()));
            case "patientreg/insertPatientReg": {
                if (find(doctors, d -> s(d, "doctorId").equals(s(q, "doctorId"))) == null) return result(false, "医生不存在");
                JsonObject r = new JsonObject();
                r.addProperty("regId", "R" + nextId++);
                r.addProperty("regDate", System.currentTimeMillis());
                copy(q, r, "patientId", "doctorId", "productId", "treatmentId", "planId", "meterId", "frequencyId", "regState");
                regs.add(r);
                return result(true, null);
            }
            case "patientreg/queryPatientRegListByPages":
            case "patientreg/queryPatientRegList": {
                List<JsonElement> rows = regs.stream()
                        .filter(r -> match(r, q, "regId", "patientId", "doctorId", "regState"))
                        .sorted(Comparator.comparingLong((JsonObject r) -> r.get("regDate").getAsLong()).reversed())
                        .map(this::regModel).collect(Collectors.toList());
                return envelope("1", "成功", page(rows, q));
            }
            case "patientreg/updatePatientRegState": {
                JsonObject r = find(regs, x -> s(x, "regId").equals(s(q, "regId")) && s(x, "patientId").equals(s(me, "patientId")));
                if (r == null) return result(false, "治疗建议不存在");
                r.addProperty("regState", s(q, "regState"));
                return result(true, null);
            }
            case "sell/querySellInfoByPages": {
                List<JsonElement> rows = sells.stream()
                        .filter(x -> match(x, q, "sellId", "skuId", "regId"))
                        .sorted(Comparator.comparingLong((JsonObject x) -> x.get("updateTime").getAsLong()).reversed())
                        .collect(Collectors.toList());
                return envelope("1", "成功", page(rows, q));
            }
            case "dealerbranch/queryDealerBranchByPages": {
                List<JsonElement> rows = branches.stream()
                        .filter(b -> match(b, q, "level1", "level2", "level3"))
                        .map(b -> {
                            JsonObject o = new JsonObject();
                            o.add("dealerModel", find(dealers, d -> s(d, "dealerId").equals(s(b, "dealerId"))));
                            o.add("dealerBranchModel", b);
                            return o;
                        }).collect(Collectors.toList());
                return envelope("1", "成功", page(rows, q));
            }
            case "patientdoctor/insertPatientDoctor": {
                if (find(doctors, d -> s(d, "doctorId").equals(s(q, "doctorId"))) == null) return result(false, "医生不存在");
                JsonObject r = find(relations, x -> match(x, q, "patientId", "doctorId", "relationId"));
                if (r == null) {
                    r = new JsonObject();
                    copy(q, r, "patientId", "doctorId", "relationId");
                    r.addProperty("state", "1");
                    relations.add(r);
                }
                r.addProperty("updateTime", System.currentTimeMillis());
                return result(true, null);
            }
            case "patientdoctor/queryPatientDoctorList": {
                List<JsonElement> rows = relations.stream()
                        .filter(r -> match(r, q, "patientId", "doctorId", "relationId", "state"))
                        .collect(Collectors.toList());
                return envelope("1", "成功", page(rows, q));
            }
            case "patientdoctor/deletePatientDoctor":
                return result(relations.removeIf(r -> match(r, q, "patientId", "doctorId", "relationId")), "没有可删除的关联");
            default:
                return envelope("404", "没有这个接口: " + call, new JsonObject());
        }
    }

    private JsonObject sendSms(String tel, String purpose) {
        boolean needsAccount = "2".equals(purpose) || "4".equals(purpose);
        if (tel == null || !tel.matches("1\\d{10}") || (needsAccount && byTelephone(tel) == null)) {
            return result(false, "验证码发送失败");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(tel + "|" + purpose, code);
        lastCodes.put(tel, code);
        System.out.println("SMS code for " + tel + " (" + purpose + "): " + code);
        return result(true, null);
    }

    /** A code is good once, for the telephone and purpose it was sent for. */
    private boolean checkCode(String tel, String purpose, String code) {
        String key = tel + "|" + purpose;
        if (code == null || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    /** Logs a telephone in by SMS code; an unknown telephone becomes a new patient without an ID number. */
    private JsonObject loginBySms(JsonObject q) {
        String tel = s(q, "telephoneNo");
        if (!checkCode(tel, "1", s(q, "identifyCode"))) return envelope("1", "验证码错误", new JsonObject());
        JsonObject p = byTelephone(tel);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("patientId", "P" + nextId++);
            p.addProperty("telephone", tel);
            p.addProperty("nickName", "");
            p.addProperty("photo", "");
            p.addProperty("state", "1");
            patients.add(p);
        }
        return user(p, newToken(p));
    }

    /** Real-name registration of the logged-in patient (insertPatient needs the card photo). */
    private JsonObject register(JsonObject me, JsonObject q, boolean byHand) {
        String ideNo = s(q, "ideNo");
        if (!idValid(ideNo) || empty(s(q, "patientName"))) return result(false, "姓名或身份证号不正确");
        if (!empty(s(me, "ideNo"))) return result(false, "该账号已完成实名注册");
        if (find(patients, p -> active(p) && ideNo.equalsIgnoreCase(s(p, "ideNo"))) != null) return result(false, "该身份证号已被注册");
        if (!byHand && empty(s(q, "idepic"))) return result(false, "缺少身份证照片");
        copy(q, me, "address", "patientName", "nickName", "ideNo", "password", "level1", "level2", "level3",
                "sexId", "birthday", "nationId");
        if (!byHand) copy(q, me, "idepic");
        me.addProperty("sexName", "02".equals(s(q, "sexId")) ? "女" : "男");
        return result(true, null);
    }

    private JsonObject homePage(JsonObject me, JsonObject q) {
        String pid = s(me, "patientId");
        JsonObject rel = relations.stream().filter(r -> pid.equals(s(r, "patientId")))
                .min(Comparator.comparing((JsonObject r) -> !"1".equals(s(r, "relationId")))
                        .thenComparing(r -> -r.get("updateTime").getAsLong())).orElse(null);
        JsonObject doctor = rel == null ? null : find(doctors, d -> s(d, "doctorId").equals(s(rel, "doctorId")));
        boolean related = doctor != null;
        if (doctor == null) doctor = find(doctors, d -> match(d, q, "level1", "level2", "level3"));
        JsonObject v = doctor == null ? new JsonObject() : counts(doctor);
        if (doctor != null) {
            v.add("doctorModel", doctor);
            v.add("hospitalModel", hospitalOf(doctor));
        }
        v.addProperty("isRelate", related);
        regs.stream().filter(r -> pid.equals(s(r, "patientId"))).max(Comparator.comparingLong(r -> r.get("regDate").getAsLong()))
                .ifPresent(r -> v.add("patientRegModel", regModel(r)));
        JsonArray pics = new JsonArray();
        pictures.forEach(pics::add);
        v.add("pictures", pics);
        return envelope("1", "成功", value(v));
    }

    /** A reg row as the screens read it: the ids plus their names, and how many sells it has. */
    private JsonObject regModel(JsonObject r) {
        JsonObject o = r.deepCopy();
        for (String kind : catalog.keySet()) {
            String id = s(r, kind + "Id");
            JsonObject names = catalog.getAsJsonObject(kind);
            if (id != null && names.has(id)) o.addProperty(kind + "Name", names.get(id).getAsString());
        }
        JsonObject p = find(patients, x -> s(x, "patientId").equals(s(r, "patientId")));
        JsonObject d = find(doctors, x -> s(x, "doctorId").equals(s(r, "doctorId")));
        if (p != null) o.addProperty("patientName", s(p, "patientName"));
        if (d != null) o.addProperty("doctorName", s(d, "doctorName"));
        o.addProperty("sellCount", sells.stream().filter(x -> s(r, "regId").equals(s(x, "regId"))).count());
        return o;
    }

    private JsonObject dictionaryInfo() {
        String[] keys = {"dicId", "dicName", "memo1", "memo2", "typeId", "typeName"};
        JsonArray info = new JsonArray();
        for (JsonElement row : dictionary.getAsJsonArray("rows")) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < keys.length; i++) o.add(keys[i], row.getAsJsonArray().get(i));
            info.add(o);
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", s(dictionary, "id"));
        v.addProperty("info", info.toString());
        v.addProperty("version", s(dictionary, "version"));
        v.add("updateTime", dictionary.get("updateTime"));
        return v;
    }

    /** {patientCount, patientRegCount} of a doctor. */
    private JsonObject counts(JsonObject doctor) {
        String id = s(doctor, "doctorId");
        JsonObject o = new JsonObject();
        o.addProperty("patientCount", relations.stream().filter(r -> id.equals(s(r, "doctorId"))).map(r -> s(r, "patientId")).distinct().count());
        o.addProperty("patientRegCount", regs.stream().filter(r -> id.equals(s(r, "doctorId"))).count());
        return o;
    }

    private JsonObject hospitalOf(JsonObject doctor) {
        return find(hospitals, h -> s(h, "hospitalId").equals(s(doctor, "hospitalId")));
    }

    private JsonObject user(JsonObject p, String token) {
        JsonObject model = p.deepCopy();
        if (!model.has("password")) model.addProperty("password", "");
        JsonObject v = new JsonObject();
        v.add("patientModel", model);
        if (token != null) v.addProperty("token", token);
        return envelope("1", "成功", value(v));
    }

    private String newToken(JsonObject p) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(p, "patientId"));
        return token;
    }

    private JsonObject byTelephone(String tel) {
        return find(patients, p -> active(p) && s(p, "telephone") != null && s(p, "telephone").equals(tel));
    }

    /** data {value, total, pages, pageNum, pageSize}; without pageSize the whole list is one page. */
    private static JsonObject page(List<JsonElement> rows, JsonObject q) {
        int total = rows.size();
        int size = Math.max(1, num(q, "pageSize", total));
        int pageNum = Math.max(1, num(q, "pageNum", 1));
        JsonArray value = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(total, pageNum * size); i++) value.add(rows.get(i));
        JsonObject d = new JsonObject();
        d.add("value", value);
        d.addProperty("total", total);
        d.addProperty("pages", (total + size - 1) / size);
        d.addProperty("pageNum", pageNum);
        d.addProperty("pageSize", size);
        return d;
    }

    private static JsonObject result(boolean ok, String failMessage) {
        JsonObject d = new JsonObject();
        d.addProperty("value", ok ? 1 : 0);
        return envelope("1", ok ? "成功" : failMessage, d);
    }

    private static JsonObject value(JsonElement v) {
        JsonObject d = new JsonObject();
        if (v != null) d.add("value", v);
        return d;
    }

    /** True when the ID number is 18 characters with a right check digit. */
    static boolean idValid(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Each key given in q (other than "ALL") must equal the row's value. */
    private static boolean match(JsonObject row, JsonObject q, String... keys) {
        for (String k : keys) if (!eq(q, k, s(row, k))) return false;
        return true;
    }

    private static boolean eq(JsonObject q, String key, String actual) {
        String want = s(q, key);
        return want == null || "ALL".equals(want) || want.equals(actual);
    }

    private static boolean contains(JsonObject row, String text, String... keys) {
        for (String k : keys) if (s(row, k) != null && s(row, k).contains(text)) return true;
        return false;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
    }

    private static boolean active(JsonObject p) {
        return !"0".equals(s(p, "state"));
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int num(JsonObject q, String key, int def) {
        try {
            return s(q, key) == null ? def : Integer.parseInt(s(q, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static <T> T find(List<T> rows, Predicate<T> test) {
        return rows.stream().filter(test).findFirst().orElse(null);
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }
}
