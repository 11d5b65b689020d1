/*
 * Checks, under Robolectric, the pieces the SDK's flow depends on: RSA encryption of text, the
 * response validator's pass and fail rules, and a Retrofit module registered and then resolved
 * through ServiceRegistry.
 */
package app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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
import app.service.core.rest.adapters.converter.json.JsonConverterFactory;
import app.service.error.ServiceException;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The library calls that the flow rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void rsaEncryptsForThePrivateKeyAndRefusesTooLongText() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key gives 256-byte RSA blocks.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        // The text mixes Chinese and ASCII, so the round trip checks its UTF-8 bytes. Decrypting
        // with PKCS1Padding shows that RsaCrypto encrypts with the same padding.
        byte[] encrypted = RsaCrypto.encrypt("实名 secret", RsaCrypto.parsePublicKey(publicKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals("实名 secret".getBytes(StandardCharsets.UTF_8), cipher.doFinal(encrypted));
        // PKCS#1 v1.5 padding fits at most 256 - 11 = 245 bytes. Here 246 'a' characters make 246
        // UTF-8 bytes, one too many, so encryption must be refused.
        assertThrows(IllegalBlockSizeException.class, () -> RsaCrypto.encrypt(new String(new char[246]).replace('\0', 'a'), RsaCrypto.parsePublicKey(publicKey)));
    }

    @Test
    public void responseValidatorPassesSuccessAndRaisesFailures() {
        ResponseValidator validator = new ResponseValidator();
        // A reply with success true passes without throwing.
        validator.checkResponse(json("{\"success\": true, \"data\": {}}"));
        // The failure's code and errorMsg come from data's code and error_description, 7 and "bad"
        // here.
        ServiceException failure = assertThrows(ServiceException.class, () -> validator.checkResponse(json("{\"success\": false, \"data\": {\"code\": 7, \"error_description\": \"bad\"}}")));
        assertEquals(7, failure.code);
        assertEquals("bad", failure.errorMsg);
        // Without a success member the reply is still rejected, and the exception carries code
        // 9999.
        assertEquals(9999, assertThrows(ServiceException.class, () -> validator.checkResponse(json("{\"data\": {}}"))).code);
    }

    @Test
    public void registeredModuleReachesTheServerThroughItsInterceptors() {
        List<String> intercepted = new ArrayList<>();
        // Records the method and encoded path of each request before passing it on, which proves
        // the call went through this client.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            intercepted.add(chain.request().method() + " " + chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build();
        // Registered under its own tag, so it leaves the module that init installs untouched.
        ServiceRegistry.getInstance().registerModule("test", new Retrofit.Builder()
                .baseUrl(ExampleGameActivity.SERVER.serverUrl())
                .client(client)
                .addConverterFactory(JsonConverterFactory.create(Collections.singletonList(new ResponseValidator())))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build());
        AntiAddictionApi api = ServiceRegistry.resolveModule("test", AntiAddictionApi.class);
        // toBlocking waits on the test thread for the reply, which reports code 2 for this user.
        assertEquals(2, api.realNameState(ExampleGameActivity.APP_ID, "someone").toBlocking().single().code);
        // Retrofit resolves the relative real-name/state against the base URL's path, which gives
        // /anti-addiction/real-name/state, and exactly one request was made.
        assertEquals(Collections.singletonList("GET /anti-addiction/real-name/state"), intercepted);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
