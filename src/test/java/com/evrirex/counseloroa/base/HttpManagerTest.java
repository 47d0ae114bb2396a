/*
 * Tests the application's HttpManager under Robolectric against the login, class-list and matrix
 * endpoints, with answers supplied by whatever AppTestSupport.prepare sets up. Every call goes
 * through request(), which captures the single callback result and waits for it. The tests then
 * check both the parsed ResponseEntity and the side effects left in ShareDataManager and in
 * AppStaticData's static fields. setUp runs before each test and resets the shared static token.
 */
package com.evrirex.counseloroa.base;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.entity.MyUserInfoEntity;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    /**
     * The two crm.example URLs go through CRMRequest; the two matrix.example URLs go through
     * CRMRequestMatrix.
     */
    private static final String LOGIN = "https://crm.example/api/oas/login/login";
    private static final String CLASSES = "https://crm.example/api/crm/counselor/classlist";
    private static final String TOKEN = "https://matrix.example/getauthtoken";
    private static final String SERVER_INFO = "https://matrix.example/getserverinfoForFront";

    private CRMBaseApplication app;

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @Before
    public void setUp() {
        app = CRMBaseApplication.getApplication();
        // Each test starts with user …01's database open and an empty token. This matters because
        // authorizationToken is static: a token issued in one test would otherwise carry into the
        // next.
        app.getDbManager().createDataBase("13800000001");
        AppStaticData.authorizationToken = "";
    }

    /**
     * The matrix flag picks which HttpManager method is called. The type constant tells it how to
     * read the answer. The callback may run on another thread, so it stores the entity in an
     * AtomicReference, and AppTestSupport.await hands back the value stored there.
     */
    private ResponseEntity request(boolean matrix, String url, Map<String, String> data, int type) {
        final AtomicReference<ResponseEntity> answer = new AtomicReference<>();
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {
                answer.set(responseEntity);
            }
        };
        if (matrix) {
            app.getHttpManager().CRMRequestMatrix(url, data, type, callBack);
        } else {
            app.getHttpManager().CRMRequest(url, data, type, callBack);
        }
        return AppTestSupport.await(answer);
    }

    /**
     * Pairs the arguments as key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void loginAnswerIsParsedAndSaved() {
        // The password is hashed with pwd2md5 before sending, the same way the app sends it.
        ResponseEntity login = request(false, LOGIN,
                map("username", "13800000001", "password", LittleUtils.pwd2md5("teach123")), ResponseCallBack.LOGIN);

        // isSucess and getStatus are separate flags. A wrong password (next test) still gives
        // isSucess true but status false, so both are checked.
        assertTrue(login.isSucess());
        assertTrue(login.getStatus());
        assertEquals("13800000001", ((MyUserInfoEntity) login.getObject()).getPhone());
        // A successful login is expected to leave the API key, teacher id, counselor name and
        // teacher type in ShareDataManager.
        ShareDataManager saved = app.getShareDataManager();
        assertEquals("key-1001", saved.getApiKey());
        assertEquals(1001, saved.getTeacherId());
        assertEquals("王老师", saved.getCounselorName());
        assertEquals(1, saved.getTeacherType());
    }

    @Test
    public void listAnswerBecomesEntitiesAndItsCount() {
        ResponseEntity classes = request(false, CLASSES, map("apiKey", "key-1001", "type", "4",
                "offset", "1", "page", "2", "sort", "[{}]"), ResponseCallBack.GETCLASSESLIST);

        assertTrue(classes.getStatus());
        @SuppressWarnings("unchecked")
        List<SimpleClassEntity> page = (List<SimpleClassEntity>) classes.getObject();
        // The page holds one entity, yet classnum is expected to be 2. The count must therefore
        // come from the answer itself, not from the list's size.
        assertEquals(1, page.size());
        assertEquals(502, page.get(0).getClass_id());
        assertEquals("初二英语暑期班", page.get(0).getClass_name());
        assertEquals(2, AppStaticData.classnum);
    }

    @Test
    public void errorAnswersAndEmptyParametersComeBackAsFailures() {
        ResponseEntity wrongPassword = request(false, LOGIN,
                map("username", "13800000001", "password", LittleUtils.pwd2md5("wrong")), ResponseCallBack.LOGIN);
        // The server answered, so isSucess is true, but status is false and the error message
        // comes from the answer.
        assertTrue(wrongPassword.isSucess());
        assertFalse(wrongPassword.getStatus());
        assertEquals("用户名或密码错误", wrongPassword.getErrorMsg());

        // An unknown apiKey fails on both flags.
        ResponseEntity unknownKey = request(false, CLASSES, map("apiKey", "forged"), ResponseCallBack.GETCLASSESLIST);
        assertFalse(unknownKey.isSucess());
        assertFalse(unknownKey.getStatus());

        // An empty parameter map fails with the local message "请求数据出错！"; null data on the matrix
        // path (below) fails as well.
        ResponseEntity empty = request(false, LOGIN, new HashMap<String, String>(), ResponseCallBack.LOGIN);
        assertFalse(empty.isSucess());
        assertEquals("请求数据出错！", empty.getErrorMsg());
        ResponseEntity emptyMatrix = request(true, TOKEN, null, ResponseCallBack.GETAUTHTOKEN);
        assertFalse(emptyMatrix.isSucess());
    }

    @Test
    public void matrixRequestIsSignedWithTheIssuedToken() {
        // Teacher id 1001 is saved first. The wx id obtained later is read back under that id as
        // "1001$wxid_wang1001".
        app.getShareDataManager().saveTeacherId(1001);
        ResponseEntity token = request(true, TOKEN, map("params", "{\"tenancy\":\"YOUR_TENANCY_ID\"}"),
                ResponseCallBack.GETAUTHTOKEN);
        assertTrue(token.getStatus());
        // The issued token, 32 characters long, is kept in AppStaticData.authorizationToken and
        // signs the next matrix request.
        assertEquals(32, AppStaticData.authorizationToken.length());

        ResponseEntity info = request(true, SERVER_INFO, map("params", "{\"data\":{\"teacher_id\":1001}}"),
                ResponseCallBack.TEACHERWXID);
        assertTrue(info.getStatus());
        // One server-info answer is expected to set wx_id and MATRIXHOST, save the wx id, and
        // leave AccountError false.
        assertEquals("wxid_wang1001", AppStaticData.wx_id);
        assertEquals("https://matrix.counselor-oa.example/", Constants.MATRIXHOST);
        assertEquals("1001$wxid_wang1001", app.getShareDataManager().getMatrixWxId("1001"));
        assertFalse(AppStaticData.AccountError);
    }

    @Test
    public void matrixRequestWithAForgedTokenIsRefused() {
        // A token the server never issued makes the signed request fail.
        AppStaticData.authorizationToken = "forged";
        ResponseEntity info = request(true, SERVER_INFO, map("params", "{\"data\":{\"teacher_id\":1001}}"),
                ResponseCallBack.TEACHERWXID);
        assertFalse(info.isSucess());
    }
}
