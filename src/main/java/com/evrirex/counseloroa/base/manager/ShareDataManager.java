/*
 * Wraps the "crm_notclear_sp" preferences file, opened with MODE_MULTI_PROCESS, in typed getters
 * and setters for login details, teacher profile values, flags and per-student message state. One
 * Editor is created in the constructor and reused; every setter writes through it and calls
 * commit, which writes synchronously. Several values are keyed by the stored login name, so saving
 * a different login name changes which phone, psid, counselor name and similar values are read. A
 * few values go through SharedPrefUtil, a separate store, instead of this file.
 */
package com.evrirex.counseloroa.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.AppInfoEntity;
import com.evrirex.counseloroa.base.entity.MyUserInfoEntity;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;

import java.util.UUID;

public class ShareDataManager {
    private SharedPreferences notclear_sharedata;
    /**
     * Single editor shared by all setters; each setter commits its own puts right away.
     */
    private SharedPreferences.Editor notclear_editor;
    private Context mContext;
    private MyUserInfoEntity myUserInfoEntity;
    /**
     * Lazily built cache of the login name, password and device UUID; see getAppInfoEntity.
     */
    private AppInfoEntity appInfoEntity;

    public ShareDataManager(Context context) {
        this.mContext = context;
        notclear_sharedata = context.getSharedPreferences("crm_notclear_sp",
                Context.MODE_MULTI_PROCESS);
        notclear_editor = notclear_sharedata.edit();

    }

    private boolean isEmpty(String value) {
        if (value == null || "".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Supplies the suffix for per-user keys; when no login name is stored it returns "", and those
     * keys fall back to the bare prefix such as "phone".
     */
    private String getUserLoginName() {
        return notclear_sharedata.getString("user_login_name", "");
    }

    /**
     * Always builds a fresh entity from the current preference values, using empty strings for
     * anything unset.
     */
    private void initAppInfoEntity() {
        appInfoEntity = new AppInfoEntity();
        appInfoEntity.setLoginUserName(
                notclear_sharedata.getString("user_login_name", ""));
        appInfoEntity.setPassWord(notclear_sharedata.getString("user_password", ""));
        appInfoEntity.setAppUUID(notclear_sharedata.getString("app_device_id_uuid", ""));
    }

    /**
     * 获取用户名和密码
     */
    public AppInfoEntity getAppInfoEntity() {
        // Loaded on the first call only; later calls return the same cached object, which
        // saveUserLoginInfo updates in place.
        if (appInfoEntity == null) {
            initAppInfoEntity();
            if (appInfoEntity == null) {
                return new AppInfoEntity();
            }
        }
        return appInfoEntity;
    }

    public void saveUserLoginInfo(String userName, String password) {
        // Loads the cache first so the in-memory entity and the stored values stay in step. A null
        // argument leaves the cached field unchanged, but it is still passed to putString as null.
        if (appInfoEntity == null) {
            initAppInfoEntity();
        }

        if (userName != null) {
            appInfoEntity.setLoginUserName(userName);
        }

        if (password != null) {
            appInfoEntity.setPassWord(password);
        }
        notclear_editor.putString("user_login_name", userName);
        notclear_editor.putString("user_password", password);
        notclear_editor.commit();
    }


    public void saveUserName(String phone) {
        // Null and empty values are ignored, so an empty name never overwrites a stored one.
        if (!"".equals(phone) && phone != null) {

            if (notclear_editor != null) {
                notclear_editor.putString("user_login_name", phone);
                notclear_editor.commit();
            }
        }
    }

    public void saveApiKey(String apiKey) {
        if (apiKey != null) {

            if (notclear_editor != null) {
                notclear_editor.putString("apiKey", apiKey);
                notclear_editor.commit();
            }
        }
    }

    public String getApiKey() {
        if (notclear_editor != null) {
            return notclear_sharedata.getString("apiKey", "");

        } else {
            return "";
        }
    }


    public void setIsAlreadyLogin(boolean isAlreadyLogin) {
        notclear_editor.putBoolean("isAlreadLogin", isAlreadyLogin);
        notclear_editor.commit();
    }

    public boolean getIsAlreadyLogin() {
        return notclear_sharedata.getBoolean("isAlreadLogin", false);
    }

    public void setMatrixWxId(String wxId,String stuTradeNo) {
        // Keyed per student trade number; for example, stuTradeNo "A1" is stored under
        // "MatrixWxIdA1", and an unknown student reads back as "".
        notclear_editor.putString("MatrixWxId"+stuTradeNo, wxId);
        notclear_editor.commit();
    }

    public String getMatrixWxId(String stuTradeNo) {
        return notclear_sharedata.getString("MatrixWxId"+stuTradeNo, "");
    }

    public void saveLastMsgId(long lastMsgId,String stuTradeno) {
        notclear_editor.putLong("lastMsgId" + stuTradeno, lastMsgId);
        notclear_editor.commit();
    }

    public long getlastMsgId(String stuTradeno) {
        // Reads 0 for a student with no saved message id.
        return notclear_sharedata.getLong("lastMsgId" + stuTradeno, 0);
    }

    public void saveTeacherId(int id) {
        notclear_editor.putInt("teacherId", id);
        notclear_editor.commit();
    }

    public int getTeacherId() {
        // Reads -1 when no teacher id has been saved; that value also feeds the keys of the
        // filter-state and obj-test methods below.
        return notclear_sharedata
                .getInt("teacherId", -1);
    }


    public void setTeacherPhoneNum(String teacherPhoneNum) {
        if (teacherPhoneNum == null || notclear_editor == null)
            return;
        // Scoped to the current login name; with login name "u1" the key is "phoneu1". The same
        // rule applies to wechatNum, psid, pspwd, teacherType and counselorName.
        notclear_editor.putString("phone" + getUserLoginName(), teacherPhoneNum);
        notclear_editor.commit();
    }

    public String getTeacherPhoneNum() {
        if (notclear_editor == null) {
            return "";
        }
        return notclear_sharedata.getString("phone" + getUserLoginName(), "");

    }

    public void saveTeacherWeChatNum(String teacherStudentNo) {
        if (teacherStudentNo == null || notclear_editor == null)
            return;
        notclear_editor.putString("wechatNum" + getUserLoginName(),
                teacherStudentNo);
        notclear_editor.commit();
    }

    public String getTeacherWechatNum() {
        if (notclear_editor == null) {
            return "";
        }
        return notclear_sharedata.getString("wechatNum" + getUserLoginName(), "");
    }

    public void savePsid(String psid) {
        if (psid == null || notclear_editor == null)
            return;
        notclear_editor.putString("psid" + getUserLoginName(),
                psid);
        notclear_editor.commit();
    }

    public String getPsid() {
        if (notclear_editor == null) {
            return "";
        }
        return notclear_sharedata.getString("psid" + getUserLoginName(), "");
    }

    public void savePspwd(String pspwd) {
        if (pspwd == null || notclear_editor == null)
            return;
        notclear_editor.putString("pspwd" + getUserLoginName(),
                pspwd);
        notclear_editor.commit();
    }

    public String getPspwd() {
        if (notclear_editor == null) {
            return "";
        }
        return notclear_sharedata.getString("pspwd" + getUserLoginName(), "");
    }

    public void saveTeacherType(int tearcherType) {
        if (notclear_editor == null)
            return;
        notclear_editor.putInt("teacherType" + getUserLoginName(),
                tearcherType);
        notclear_editor.commit();
    }

    public int getTeacherType() {
        if (notclear_editor == null) {
            return 0;
        }
        // Reads 0 when nothing has been saved for the current login name.
        return notclear_sharedata.getInt("teacherType" + getUserLoginName(), 0);

    }

    public void saveAppVersionCode(int versionCode) {
        if (notclear_editor == null)
            return;
        notclear_editor.putInt("appVersion",
                versionCode);
        notclear_editor.commit();
    }

    public int getAppVersionCode() {
        if (notclear_editor == null) {
            return 0;
        }
        return notclear_sharedata.getInt("appVersion", 0);
    }

    public void saveCounselorName(String counselorName) {
        if (counselorName == null || notclear_editor == null)
            return;
        notclear_editor.putString(
                "counselorName"
                        + getUserLoginName(), counselorName);
        notclear_editor.commit();

    }

    public String getCounselorName() {
        if (notclear_editor == null) {
            return "";
        }
        return notclear_sharedata.getString(
                "counselorName" + getUserLoginName(),
                "");
    }

    public int getPreBuildCode() {
        // Reads the value that saveBuildCode writes under "build_code", or 0 before the first
        // save.
        return notclear_sharedata.getInt("build_code",
                0);
    }

    public void setIsNeedDropTable(boolean isNeedDrop) {
        if (notclear_editor == null)
            return;
        notclear_editor.putBoolean("need_drop", isNeedDrop);
        notclear_editor.commit();
    }

    public boolean getIsNeedDropTable() {
        // Defaults to true, so a drop is reported as needed until setIsNeedDropTable(false) has
        // been committed.
        return notclear_sharedata == null ? true : notclear_sharedata.getBoolean("need_drop", true);
    }

    public void saveBuildCode(int versionCode) {
        notclear_editor.putInt("build_code",
                versionCode);
        notclear_editor.commit();
    }

    public void saveCorrectType(int versionCode) {
        notclear_editor.putInt("correctType",
                versionCode);
        notclear_editor.commit();
    }

    public int getCorrectType() {
        return notclear_sharedata.getInt("correctType",
                0);
    }

    public void saveDbType(int num) {
        notclear_editor.putInt("dbType",
                num);
        notclear_editor.commit();
    }

    public int getDbType() {
        return notclear_sharedata.getInt("dbType",
                0);
    }


    public int getHomeworkType() {
        return notclear_sharedata.getInt("HomeworkType",
                0);
    }

    public void saveHomeworkType(int type) {
        notclear_editor.putInt("HomeworkType",
                type);
        notclear_editor.commit();
    }

    public void saveRoleId(String roleid) {
        notclear_editor.putString("role_id",
                roleid);
        notclear_editor.commit();
    }

    public void saveServiceNum(String serviceNum) {
        notclear_editor.putString("service_num",
                serviceNum);
        notclear_editor.commit();
    }

    public String getRoleId() {
        return notclear_sharedata.getString("role_id",
                "");
    }

    public String getServiceNum() {
        return notclear_sharedata.getString("service_num",
                "");
    }

    public void saveStuListListFilterState(int num) {
        // The key joins the teacher id and AppStaticData.classId with no separator; teacher 12 and
        // a classId of 5 give "125". The state reads 0 when unset.
        notclear_editor.putInt("" + getTeacherId() + AppStaticData.classId,
                num);
        notclear_editor.commit();
    }

    public int getStuListListFilterState() {
        return notclear_sharedata.getInt("" + getTeacherId() + AppStaticData.classId,
                0);
    }

    public void saveIsShowObjTest(boolean fromBackground) {
        // The key is the teacher id alone, such as "12", or "-1" when no teacher is saved; the
        // getter defaults to true.
        notclear_editor.putBoolean("" + this.getTeacherId(),
                fromBackground);
        notclear_editor.commit();
    }

    public boolean getIsShowObjTest() {
        return notclear_sharedata.getBoolean("" + this.getTeacherId(),
                true);
    }

    public void setVersion(String version) {
        // Stored through SharedPrefUtil rather than the crm_notclear_sp file, so the getters above
        // cannot read it.
        SharedPrefUtil.getSharedPrefUtil(mContext).setValue("version",
                version);
    }

    public void setCurrentPager(String currentPage) {
        SharedPrefUtil.getSharedPrefUtil(mContext).setValue(
                "CurrentPage", currentPage);
    }

    public String getCurrentPager() {
        return SharedPrefUtil.getSharedPrefUtil(mContext).getValue(
                "CurrentPage", "");
    }
    /**
     * Raw access to any key in crm_notclear_sp with the caller's default.
     */
    public String getString(String key, String defaultValue) {
        return notclear_sharedata.getString(key, defaultValue);
    }

    public void setUUID(String value) {
        notclear_editor.putString("app_device_id_uuid", value);
        notclear_editor.commit();
    }

    public String getUUID() {
        // When no UUID is stored, this returns a new random UUID on every call and does not save
        // it; the value stays stable across calls only after setUUID has been called.
        return notclear_sharedata.getString("app_device_id_uuid", UUID.randomUUID().toString());
    }

    public void setTotalHaltTime(long time) {
        notclear_editor.putLong("total_halt_time", time);
        notclear_editor.commit();
    }

    public long getTotalHaltTime() {
        // Reads 0 until a total has been saved.
        return notclear_sharedata.getLong("total_halt_time", 0);
    }


}
