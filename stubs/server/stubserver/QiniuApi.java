// Stands in for Qiniu's upload service (the hosts of FixedZone.zone0 that com.qiniu:qiniu-android-sdk 7.3.15 uploads to).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Qiniu's upload API as the SDK's UploadManager uses it (Setup maps the upload hosts here):
 *   form upload  POST /            multipart/form-data: token, key, file (crc32 when asked) -> {"key","hash"}
 *   resumable    POST /mkblk/size  first chunk of a 4 MiB block          -> {"ctx","crc32","offset"}
 *                POST /bput/ctx/offset  next chunk of that block         -> {"ctx","crc32","offset"}
 *                POST /mkfile/size[/mimeType/b64][/fname/b64][/key/b64]  body: the blocks' ctx, comma-separated
 *                                                                        -> {"key","hash"}
 * (the SDK takes the resumable way for files over its putThreshhold, which the app sets to 1 MiB).
 * Tokens are the ones /qiNiu/getToken and /qiNiu/getVideoToken hand out ({@link #token}): accessKey:sign:policy,
 * checked here for their signature and deadline. An uploaded file lands in table "uploads":
 * {bucket, key, size, hash (Qiniu's etag), mimeType, data (the bytes, base64)}; a new upload of a key replaces it.
 * Answers are plain JSON (no envelope) with an X-Reqid header; failures carry {"error": ...}.
 */
final class QiniuApi {
    private static final String ACCESS_KEY = "stub-access-key";
    private static final byte[] SECRET_KEY = "stub-secret-key".getBytes(StandardCharsets.UTF_8);
    private static final int BLOCK = 4 * 1024 * 1024;
    /** Blocks of resumable uploads in progress: ctx -> the block's bytes so far. */
    private static final Map<String, byte[]> BLOCKS = new ConcurrentHashMap<>();

    private QiniuApi() {
    }

    /** An upload token for the bucket, valid for an hour, as the backend makes them with its key pair. */
    static String token(String bucket) {
        String policy = Json.GSON.toJson(Json.obj("scope", bucket, "deadline", System.currentTimeMillis() / 1000 + 3600));
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** Whether the request is one of the upload API's. */
    static boolean handles(String method, String path) {
        return "POST".equals(method) && (path.equals("/") || path.startsWith("/mkblk/")
                || path.startsWith("/bput/") || path.startsWith("/mkfile/"));
    }

    static void serve(HttpExchange ex, Store store) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        int status = 200;
        JsonObject answer;
        try {
            if (path.equals("/")) {
                answer = form(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, store);
            } else {
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                JsonObject policy = policy(auth.startsWith("UpToken ") ? auth.substring(8) : "");
                answer = resumable(path, body, policy, store);
            }
        } catch (Refused e) {
            status = e.status;
            answer = Json.obj("error", e.getMessage());
        }
        byte[] out = Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static JsonObject form(String contentType, byte[] body, Store store) throws Refused {
        int at = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || at < 0) throw new Refused(400, "invalid multipart format");
        Map<String, byte[]> fields = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        multipart(body, contentType.substring(at + 9).replace("\"", ""), fields, types);
        JsonObject policy = policy(text(fields.get("token")));
        byte[] file = fields.get("file");
        if (file == null) throw new Refused(400, "file is empty");
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!String.valueOf(crc.getValue()).equals(text(fields.get("crc32")))) throw new Refused(406, "crc32 not match");
        }
        String key = fields.containsKey("key") ? text(fields.get("key")) : etag(file);
        return save(store, policy, key, file, types.getOrDefault("file", "application/octet-stream"));
    }

    private static JsonObject resumable(String path, byte[] body, JsonObject policy, Store store) throws Refused {
        String[] p = path.substring(1).split("/");
        if (p[0].equals("mkblk") && p.length == 2) {
            long size = Long.parseLong(p[1]);
            if (size <= 0 || size > BLOCK || body.length > size) throw new Refused(400, "invalid block size");
            return chunk(body);
        }
        if (p[0].equals("bput") && p.length == 3) {
            byte[] block = BLOCKS.remove(p[1]);
            if (block == null) throw new Refused(701, "ctx not found");
            if (Long.parseLong(p[2]) != block.length) throw new Refused(701, "invalid offset");
            byte[] joined = Arrays.copyOf(block, block.length + body.length);
            System.arraycopy(body, 0, joined, block.length, body.length);
            if (joined.length > BLOCK) throw new Refused(400, "block too large");
            JsonObject answer = chunk(joined);
            answer.addProperty("crc32", crc(body));
            return answer;
        }
        if (p[0].equals("mkfile") && p.length >= 2) {
            long size = Long.parseLong(p[1]);
            String key = null, mimeType = "application/octet-stream";
            for (int i = 2; i + 1 < p.length; i += 2) {
                String value = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
                if (p[i].equals("key")) key = value;
                if (p[i].equals("mimeType")) mimeType = value;
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                byte[] block = BLOCKS.remove(ctx.trim());
                if (block == null) throw new Refused(701, "ctx not found");
                file.write(block, 0, block.length);
            }
            if (file.size() != size) throw new Refused(400, "file size not match");
            byte[] bytes = file.toByteArray();
            return save(store, policy, key == null ? etag(bytes) : key, bytes, mimeType);
        }
        throw new Refused(404, "no such api");
    }

    /** Keeps the block so far under a new ctx. */
    private static JsonObject chunk(byte[] block) {
        String ctx = UUID.randomUUID().toString();
        BLOCKS.put(ctx, block);
        return Json.obj("ctx", ctx, "checksum", etag(block), "crc32", crc(block), "offset", block.length);
    }

    private static JsonObject save(Store store, JsonObject policy, String key, byte[] file, String mimeType) {
        String bucket = Json.str(policy, "scope").split(":")[0];
        String hash = etag(file);
        synchronized (store) {
            store.remove("uploads", o -> Json.str(o, "bucket").equals(bucket) && Json.str(o, "key").equals(key));
            store.table("uploads").add(Json.obj("bucket", bucket, "key", key, "size", file.length, "hash", hash,
                    "mimeType", mimeType, "data", Base64.getEncoder().encodeToString(file)));
        }
        return Json.obj("key", key, "hash", hash);
    }

    /** The put policy of a token this server signed, while it has not expired. */
    private static JsonObject policy(String token) throws Refused {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(parts[2]))) {
            throw new Refused(401, "bad token");
        }
        JsonObject policy = com.google.gson.JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new Refused(401, "expired token");
        return policy;
    }

    /** Splits a multipart/form-data body into its fields (and the parts' content types). */
    private static void multipart(byte[] body, String boundary, Map<String, byte[]> fields, Map<String, String> types) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the delimiter and its CRLF ("--" ends the body)
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            String name = null, type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int n = line.indexOf("name=\"");
                    if (n >= 0) name = line.substring(n + 6, line.indexOf('"', n + 6));
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                fields.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2)); // the CRLF before the delimiter
                if (type != null) types.put(name, type);
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static long crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** Qiniu's etag: 0x16 + SHA-1 of a file of one 4 MiB block, else 0x96 + SHA-1 of its blocks' SHA-1s. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                return b64(concat((byte) 0x16, sha1.digest(data)));
            }
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += BLOCK) {
                sha1.reset();
                sha1.update(data, off, Math.min(BLOCK, data.length - off));
                all.update(sha1.digest());
            }
            return b64(concat((byte) 0x96, all.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** A refusal with Qiniu's status code. */
    private static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
