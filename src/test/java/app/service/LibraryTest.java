package app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.crypto.rsa.RsaCrypto;
import app.example.ExampleGameActivity;
import app.service.core.ResponseValidator;
import app.service.core.ServiceRegistry;
import app.service.core.http.ServiceConfig;
import app.service.core.rest.ServiceModule;
import app.service.core.rest.adapters.call.ObservableCallAdapterFactory;
import app.service.core.rest.adapters.converter.json.JsonConverterFactory;
import app.service.error.ServiceException;
import app.service.model.RealNameState;
import app.service.rx.ResultSubscriber;

/**
 * The library calls that the flow rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void rsaEncryptsForThePrivateKeyAndRefusesTooLongText() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        byte[] encrypted = RsaCrypto.encrypt("实名 secret", RsaCrypto.parsePublicKey(publicKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals("实名 secret".getBytes(StandardCharsets.UTF_8), cipher.doFinal(encrypted));
        assertThrows(IllegalBlockSizeException.class, () -> RsaCrypto.encrypt(new String(new char[246]).replace('\0', 'a'), RsaCrypto.parsePublicKey(publicKey)));
    }

    @Test
    public void responseValidatorPassesSuccessAndRaisesFailures() {
        ResponseValidator validator = new ResponseValidator();
        validator.checkResponse(json("{\"success\": true, \"data\": {}}"));
        ServiceException failure = assertThrows(ServiceException.class, () -> validator.checkResponse(json("{\"success\": false, \"data\": {\"code\": 7, \"error_description\": \"bad\"}}")));
        assertEquals(7, failure.code);
        assertEquals("bad", failure.errorMsg);
        assertEquals(9999, assertThrows(ServiceException.class, () -> validator.checkResponse(json("{\"data\": {}}"))).code);
    }

    @Test
    public void registeredModuleReachesTheServerThroughItsInterceptors() {
        List<String> intercepted = new ArrayList<>();
        ServiceConfig config = new ServiceConfig.Builder().addInterceptor(chain -> {
            intercepted.add(chain.request().method() + " " + chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build();
        ServiceRegistry.getInstance().registerModule("test", new ServiceModule.Builder()
                .baseUrl(ExampleGameActivity.SERVER.serverUrl())
                .client(config)
                .addConverterFactory(JsonConverterFactory.create(Collections.singletonList(new ResponseValidator())))
                .addCallAdapterFactory(ObservableCallAdapterFactory.create())
                .build());
        AntiAddictionApi api = ServiceRegistry.resolveModule("test", AntiAddictionApi.class);
        List<Object> delivered = new ArrayList<>();
        ResultSubscriber<RealNameState> subscriber = new ResultSubscriber<RealNameState>() {
            @Override
            public void onValue(RealNameState value) {
                delivered.add(value);
            }

            @Override
            public void onError(Throwable throwable) {
                delivered.add(throwable);
            }
        };
        api.realNameState(ExampleGameActivity.APP_ID, "").subscribe(subscriber);
        assertEquals(Collections.singletonList("GET /anti-addiction/real-name/state"), intercepted);
        ServiceException failure = (ServiceException) delivered.get(0);
        assertEquals(400, failure.code);
        assertTrue(failure.errorMsg.contains("user_id"));

        List<Runnable> pending = new ArrayList<>();
        api.realNameState(ExampleGameActivity.APP_ID, "someone").deliverOn(pending::add).subscribe(subscriber).cancel();
        assertEquals(1, pending.size());
        pending.forEach(Runnable::run);
        assertEquals(1, delivered.size());
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
