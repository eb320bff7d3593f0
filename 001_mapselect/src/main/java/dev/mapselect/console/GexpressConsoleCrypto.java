/*
 * Wraps a JSON request or response in an envelope that is encrypted with AES-CBC and authenticated
 * with HMAC-SHA256, using two keys derived from a shared token. Opening parses the envelope,
 * checks its timestamp window, then in open checks version, reply binding, field lengths and MAC
 * before it decrypts anything. Sealing encrypts first and then MACs the canonical text of the
 * finished envelope. Requests carry an empty replyTo, and responses carry the request's nonce, so
 * one message can't be taken for the other. Keys are derived again on every call, and each
 * temporary byte array is zeroed in a finally block.
 */
package dev.mapselect.console;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class GexpressConsoleCrypto {
    /**
     * seal writes this value into every envelope, and open throws for any other value.
     */
    static final int VERSION = 1;
    /**
     * The window is inclusive on both sides: with nowSeconds = 1000, timestamps from 880 to 1120
     * pass, while 879 and 1121 fail.
     */
    static final long MAX_CLOCK_SKEW_SECONDS = 120L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The extract step of deriveKeys uses this as the HMAC key. Both ends need the identical
     * bytes, or every MAC check fails.
     */
    private static final byte[] HKDF_SALT =
            "GExpress owner bridge direct v1".getBytes(StandardCharsets.UTF_8);
    /**
     * The two info labels split one PRK into independent encryption and authentication keys.
     */
    private static final String ENCRYPTION_INFO = "gexpress-direct-encryption-v1";
    private static final String AUTHENTICATION_INFO = "gexpress-direct-authentication-v1";

    private GexpressConsoleCrypto() {
    }

    static OpenedRequest openRequest(String authToken, String envelopeJson, long nowSeconds)
            throws GeneralSecurityException {
        // The timestamp is checked before any key derivation or MAC work. Opening with expected
        // replyTo "" rejects any envelope that carries a reply binding.
        Envelope envelope = parseEnvelope(envelopeJson);
        validateTimestamp(envelope.timestamp, nowSeconds);
        byte[] plaintext = open(authToken, envelope, "");
        try {
            Request request = GSON.fromJson(new String(plaintext, StandardCharsets.UTF_8), Request.class);
            // method and path are required, but body may be missing and is passed on as null.
            if (request == null || request.method == null || request.path == null) {
                throw new GeneralSecurityException("Encrypted request is incomplete.");
            }

            return new OpenedRequest(
                    envelope.nonce,
                    envelope.timestamp,
                    request.method,
                    request.path,
                    request.body
            );
        } catch (JsonParseException exception) {
            // JSON errors become GeneralSecurityException, so callers catch a single exception
            // type.
            throw new GeneralSecurityException("Encrypted request is invalid.", exception);
        } finally {
            Arrays.fill(plaintext, (byte) 0);
        }
    }

    /**
     * requestNonce should be the Base64 nonce from OpenedRequest; it becomes replyTo and binds
     * this response to that request. A null body or message is sent as "".
     */
    static String sealResponse(String authToken, String requestNonce, int status, String body, String errorMessage)
            throws GeneralSecurityException {
        Response response = new Response();
        response.status = status;
        response.body = body == null ? "" : body;
        response.message = errorMessage == null ? "" : errorMessage;
        // Each call uses the current time in seconds and a fresh random 16-byte nonce and 16-byte
        // IV.
        return seal(
                authToken,
                GSON.toJson(response),
                requestNonce,
                System.currentTimeMillis() / 1000L,
                randomBytes(16),
                randomBytes(16)
        );
    }

    /**
     * Seals the way a client would, with a caller-chosen timestamp, nonce and IV, which gives
     * repeatable output. Arrays that are not 16 bytes make seal throw.
     */
    static String sealRequestForTest(
            String authToken,
            String method,
            String path,
            String body,
            long timestamp,
            byte[] nonce,
            byte[] iv
    ) throws GeneralSecurityException {
        Request request = new Request();
        request.method = method;
        request.path = path;
        request.body = body;
        return seal(authToken, GSON.toJson(request), "", timestamp, nonce, iv);
    }

    static OpenedResponse openResponseForTest(
            String authToken,
            String requestNonce,
            String envelopeJson,
            long nowSeconds
    ) throws GeneralSecurityException {
        Envelope envelope = parseEnvelope(envelopeJson);
        validateTimestamp(envelope.timestamp, nowSeconds);
        // open repeats this comparison with requestNonce as expected value; checking it here first
        // gives a mismatch its own message. A null on either side compares as "".
        if (!MessageDigest.isEqual(
                value(requestNonce).getBytes(StandardCharsets.UTF_8),
                value(envelope.replyTo).getBytes(StandardCharsets.UTF_8)
        )) {
            throw new GeneralSecurityException("Encrypted response does not match its request.");
        }
        byte[] plaintext = open(authToken, envelope, requestNonce);
        try {
            Response response = GSON.fromJson(new String(plaintext, StandardCharsets.UTF_8), Response.class);
            // No fields are required here: a missing status reads as 0, and body or message may be
            // null.
            if (response == null) {
                throw new GeneralSecurityException("Encrypted response is invalid.");
            }
            return new OpenedResponse(response.status, response.body, response.message);
        } catch (JsonParseException exception) {
            throw new GeneralSecurityException("Encrypted response is invalid.", exception);
        } finally {
            Arrays.fill(plaintext, (byte) 0);
        }
    }

    private static String seal(
            String authToken,
            String plaintext,
            String replyTo,
            long timestamp,
            byte[] nonce,
            byte[] iv
    ) throws GeneralSecurityException {
        // The IV must be exactly one 16-byte AES block, and the nonce length matches what open
        // demands.
        if (nonce == null || nonce.length != 16 || iv == null || iv.length != 16) {
            throw new GeneralSecurityException("Secure-envelope nonce or IV is invalid.");
        }

        DerivedKeys keys = deriveKeys(authToken);
        byte[] plaintextBytes = plaintext.getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys.encryption, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding always adds 1 to 16 bytes, so 20 plaintext bytes give 32 and 32 give
            // 48. The ciphertext is thus never empty, as open requires.
            byte[] ciphertext = cipher.doFinal(plaintextBytes);

            Envelope envelope = new Envelope();
            envelope.version = VERSION;
            envelope.timestamp = timestamp;
            envelope.nonce = Base64.getEncoder().encodeToString(nonce);
            envelope.replyTo = value(replyTo);
            envelope.iv = Base64.getEncoder().encodeToString(iv);
            envelope.ciphertext = Base64.getEncoder().encodeToString(ciphertext);
            // The MAC is computed last, after every field it covers has been set. canonical leaves
            // out the mac field itself.
            envelope.mac = Base64.getEncoder().encodeToString(mac(keys.authentication, canonical(envelope)));
            // The Base64 copy already sits in the envelope, so the raw ciphertext bytes can be
            // wiped.
            Arrays.fill(ciphertext, (byte) 0);
            return GSON.toJson(envelope);
        } finally {
            Arrays.fill(plaintextBytes, (byte) 0);
            keys.clear();
        }
    }

    private static byte[] open(String authToken, Envelope envelope, String expectedReplyTo)
            throws GeneralSecurityException {
        // Decryption is reached only after the version, reply binding, lengths and MAC have all
        // passed.
        if (envelope.version != VERSION) {
            throw new GeneralSecurityException("Unsupported secure-envelope version.");
        }
        if (!MessageDigest.isEqual(
                value(expectedReplyTo).getBytes(StandardCharsets.UTF_8),
                value(envelope.replyTo).getBytes(StandardCharsets.UTF_8)
        )) {
            throw new GeneralSecurityException("Secure-envelope reply binding is invalid.");
        }

        byte[] nonce = decode(envelope.nonce);
        byte[] iv = decode(envelope.iv);
        byte[] ciphertext = decode(envelope.ciphertext);
        byte[] receivedMac = decode(envelope.mac);
        // 32 bytes is the HMAC-SHA256 output size. Padded CBC ciphertext is a non-zero multiple of
        // 16 bytes.
        if (nonce.length != 16
                || iv.length != 16
                || receivedMac.length != 32
                || ciphertext.length == 0
                || ciphertext.length % 16 != 0) {
            throw new GeneralSecurityException("Secure-envelope fields are invalid.");
        }

        DerivedKeys keys = deriveKeys(authToken);
        try {
            byte[] expectedMac = mac(keys.authentication, canonical(envelope));
            boolean authentic = MessageDigest.isEqual(expectedMac, receivedMac);
            Arrays.fill(expectedMac, (byte) 0);
            if (!authentic) {
                throw new GeneralSecurityException("Secure-envelope authentication failed.");
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys.encryption, "AES"), new IvParameterSpec(iv));
            // A bad padding makes doFinal throw a GeneralSecurityException subtype. The caller
            // owns the returned plaintext and zeroes it.
            return cipher.doFinal(ciphertext);
        } finally {
            Arrays.fill(nonce, (byte) 0);
            Arrays.fill(iv, (byte) 0);
            Arrays.fill(ciphertext, (byte) 0);
            Arrays.fill(receivedMac, (byte) 0);
            keys.clear();
        }
    }

    /**
     * Only the Base64 fields are required. A missing version reads as 0 and a missing timestamp as
     * 0, which later fail the version and window checks. A missing replyTo is treated as "".
     */
    private static Envelope parseEnvelope(String envelopeJson) throws GeneralSecurityException {
        try {
            Envelope envelope = GSON.fromJson(envelopeJson, Envelope.class);
            if (envelope == null
                    || envelope.nonce == null
                    || envelope.iv == null
                    || envelope.ciphertext == null
                    || envelope.mac == null) {
                throw new GeneralSecurityException("Secure envelope is incomplete.");
            }
            return envelope;
        } catch (JsonParseException exception) {
            throw new GeneralSecurityException("Secure envelope is invalid.", exception);
        }
    }

    private static void validateTimestamp(long timestamp, long nowSeconds) throws GeneralSecurityException {
        if (timestamp < nowSeconds - MAX_CLOCK_SKEW_SECONDS
                || timestamp > nowSeconds + MAX_CLOCK_SKEW_SECONDS) {
            throw new GeneralSecurityException("Secure-envelope timestamp is outside the allowed window.");
        }
    }

    /**
     * An HKDF-style extract with HKDF_SALT, then one expand block per info label, gives two
     * 32-byte keys; the encryption key therefore selects AES-256. A null token is treated as "".
     */
    private static DerivedKeys deriveKeys(String authToken) throws GeneralSecurityException {
        byte[] token = value(authToken).getBytes(StandardCharsets.UTF_8);
        byte[] prk = hmac(HKDF_SALT, token);
        try {
            return new DerivedKeys(
                    expand(prk, ENCRYPTION_INFO),
                    expand(prk, AUTHENTICATION_INFO)
            );
        } finally {
            Arrays.fill(token, (byte) 0);
            Arrays.fill(prk, (byte) 0);
        }
    }

    private static byte[] expand(byte[] prk, String info) throws GeneralSecurityException {
        byte[] infoBytes = info.getBytes(StandardCharsets.UTF_8);
        // The input is the info bytes followed by a single 0x01 counter byte. ENCRYPTION_INFO is
        // 29 bytes, giving a 30-byte input. One block of 32 bytes is enough for each key.
        byte[] input = Arrays.copyOf(infoBytes, infoBytes.length + 1);
        input[input.length - 1] = 1;
        try {
            return hmac(prk, input);
        } finally {
            Arrays.fill(input, (byte) 0);
        }
    }

    private static byte[] mac(byte[] key, byte[] data) throws GeneralSecurityException {
        return hmac(key, data);
    }

    private static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
        // A new Mac is created on each call, so no Mac state is shared between calls.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    /**
     * seal and open must build identical bytes. Fields are joined by newlines in a fixed order,
     * and nulls become "". An empty replyTo gives "1\n<timestamp>\n<nonce>\n\n<iv>\n<ciphertext>".
     * The Base64 values contain no newline, so field boundaries can't shift.
     */
    private static byte[] canonical(Envelope envelope) {
        return (envelope.version
                + "\n" + envelope.timestamp
                + "\n" + value(envelope.nonce)
                + "\n" + value(envelope.replyTo)
                + "\n" + value(envelope.iv)
                + "\n" + value(envelope.ciphertext)
        ).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A null string decodes to an empty array, which then fails the length checks in open.
     */
    private static byte[] decode(String value) throws GeneralSecurityException {
        try {
            return Base64.getDecoder().decode(value(value));
        } catch (IllegalArgumentException exception) {
            throw new GeneralSecurityException("Secure-envelope encoding is invalid.", exception);
        }
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    /**
     * nonce is still Base64 text, in the form sealResponse expects as requestNonce.
     */
    static final class OpenedRequest {
        final String nonce;
        final long timestamp;
        final String method;
        final String path;
        final String body;

        OpenedRequest(String nonce, long timestamp, String method, String path, String body) {
            this.nonce = nonce;
            this.timestamp = timestamp;
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    static final class OpenedResponse {
        final int status;
        final String body;
        final String message;

        OpenedResponse(int status, String body, String message) {
            this.status = status;
            this.body = body;
            this.message = message;
        }
    }

    /**
     * Gson maps these field names directly to JSON keys, so renaming a field changes the envelope
     * format.
     */
    private static final class Envelope {
        int version;
        long timestamp;
        String nonce;
        String replyTo;
        String iv;
        String ciphertext;
        String mac;
    }

    private static final class Request {
        String method;
        String path;
        String body;
    }

    private static final class Response {
        int status;
        String body;
        String message;
    }

    /**
     * Both arrays are wiped by clear, so they must not be used after it.
     */
    private static final class DerivedKeys {
        final byte[] encryption;
        final byte[] authentication;

        DerivedKeys(byte[] encryption, byte[] authentication) {
            this.encryption = encryption;
            this.authentication = authentication;
        }

        void clear() {
            Arrays.fill(encryption, (byte) 0);
            Arrays.fill(authentication, (byte) 0);
        }
    }
}
