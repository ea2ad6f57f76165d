/*
 * Runs a small embedded HTTP server on the given port and routes each request by the first path
 * segment. connectTest echoes the path; getTtsM3U8 returns a cached string; getData relays a
 * lookup to the remote API; any other path streams a local m3u8 file. The last three send their
 * body as an octet-stream attachment named ceshi.m3u8, and a failed fetch or a missing file yields
 * a null response.
 */
package com.example.threelibrary;

import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.nanohttpd.IHTTPSession;
import com.example.threelibrary.util.nanohttpd.NanoHTTPD;
import com.example.threelibrary.util.nanohttpd.response.Response;
import com.example.threelibrary.util.nanohttpd.response.Status;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpTtsServer extends NanoHTTPD {

    public HttpTtsServer(int port) {
        super(port);
    }

    @Override
    public Response handle(IHTTPSession session) {

        String uri = session.getUri();
        // A leading slash makes str[0] empty, so "/getData/a_b" gives type "getData" and key
        // "a_b"; absent segments become empty strings.
        String str[] = uri.split("/");
        String type = str.length > 1 ? str[1] : "";
        String key = str.length > 2 ? str[2] : "";

        if (type.equals("connectTest")) {
            return Response.newFixedLengthResponse(uri);
        }
        if (type.equals("getTtsM3U8")) {
            // The key is the second path segment and is used as the cache key as it stands.
            String responseStr = TrStatic.getCacheStr(key);

            ByteArrayInputStream is = new ByteArrayInputStream(responseStr.getBytes());
            // Chunked, so no Content-Length is computed for the cached text.
            Response response = Response.newChunkedResponse(Status.OK, "application/octet-stream", is);
            response.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");

            return response;
        }
        if (type.equals("getData")) {
            // The key is split on underscores, e.g. "x_y" gives zi "x" and pinyin "y", while "x"
            // alone gives an empty pinyin.
            String strs[] = key.split("_");
            String zi = strs.length > 0 ? strs[0] : "";
            String pinyin = strs.length > 1 ? strs[1] : "";

            OkHttpClient httpClient = new OkHttpClient();

            try {
                // Both parts are URL-encoded as UTF-8 before they are put into the query string.
                String url = BaseApplication.TempUrl + "/myapi/getZiData?zi=" + URLEncoder.encode(zi, "UTF-8")
                        + "&pinyin=" + URLEncoder.encode(pinyin, "UTF-8");
                Request request = new Request.Builder().url(url).build();
                // A blocking call, so this request's handler thread waits for the remote response
                // before it replies.
                byte[] responseContent = httpClient.newCall(request).execute().body().bytes();
                int length = responseContent.length;

                // Fixed length, because the whole body is already in memory.
                Response response1 = Response.newFixedLengthResponse(Status.OK, "application/octet-stream", responseContent);
                response1.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");

                return response1;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException from encoding or from the remote call is printed, and null is
            // returned instead of a response.
            return null;

        }

        Response response = null;

        try {
            //设置读取本地路径;
            File file = new File(TrStatic.PATH_DOWN_VIDEO + "/ceshi.m3u8");

            FileInputStream fileInputStream = new FileInputStream(file);

            //定义返回文件：
            response = Response.newChunkedResponse(Status.OK, "application/octet-stream", fileInputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        uri = uri.substring(1);
        // When the file is missing, the response stays null and is returned without a header.
        if (response != null) {
            response.addHeader("Content-Disposition", "attachment; filename=ceshi.m3u8");
        }
        return response;
    }
}
