package baidu.aip.fl.utils;

import baidu.aip.fl.APIService;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Stand-in for the Baidu face demo's FaceSearch (baidu.aip.fl, not served; the remote Baidu face
 * search service): answers in the form of Baidu's face search from the table faces.tsv beside
 * this file (path settable with -Dbaidu.aip.fl.faces=FILE): the group set on APIService and the
 * SHA-256 (hex) of the decoded image give the user and score; no row gives error 222207.
 */
public class FaceSearch {
    private static final String TABLE = "stubs/baidu/aip/fl/utils/faces.tsv";

    /** Searches the face group for the Base64 image; the answer is JSON text. */
    public static String faceSearch(String imageBase64) {
        String group = APIService.getInstance().getGroupId();
        String digest = digest(imageBase64);
        // No face comparison or network request happens here: the answer comes from looking up the
        // group and the SHA-256 of the image bytes in a local table, so only a byte-identical
        // image matches, unlike the real face search, which scores faces by similarity.
        String[] row = find(group, digest);
        JSONObject answer = new JSONObject(true);
        if (row == null) {
            answer.put("error_code", 222207);
            answer.put("error_msg", "match user is not found");
            answer.put("result", null);
            return answer.toJSONString();
        }
        JSONObject user = new JSONObject(true);
        user.put("group_id", row[0]);
        user.put("user_id", row[2]);
        user.put("user_info", "");
        user.put("score", Double.parseDouble(row[3]));
        JSONArray users = new JSONArray();
        users.add(user);
        JSONObject result = new JSONObject(true);
        result.put("face_token", digest);
        result.put("user_list", users);
        answer.put("error_code", 0);
        answer.put("error_msg", "SUCCESS");
        answer.put("result", result);
        return answer.toJSONString();
    }

    private static String digest(String imageBase64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(imageBase64 == null ? "" : imageBase64);
        } catch (IllegalArgumentException e) {
            bytes = imageBase64.getBytes(StandardCharsets.UTF_8);
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row {group, digest, user id, score} of the table, or null. */
    private static String[] find(String group, String digest) {
        File file = new File(System.getProperty("baidu.aip.fl.faces", TABLE));
        if (group == null || !file.isFile()) {
            return null;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#")) continue;
                String[] row = line.split("\t");
                if (row.length >= 4 && row[0].equals(group) && row[1].equalsIgnoreCase(digest)) {
                    return row;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
