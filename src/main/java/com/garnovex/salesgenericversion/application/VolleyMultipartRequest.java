/*
 * Builds a multipart/form-data body by hand: getBody writes each text part from getParams, then
 * each file part from getByteData, opens every part with the boundary line and ends with the
 * closing boundary. Subclasses supply the parts by overriding those two methods. The response is
 * not parsed; it reaches the listener as it came, with cache headers taken from it.
 */
package com.garnovex.salesgenericversion.application;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * A multipart/form-data request. getParams() gives the text parts and getByteData() the file
 * parts. The raw NetworkResponse is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed for each request object from the clock; it has to match the Content-Type header, which
     * getBodyContentType builds from this same field.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    // Example: key emp_id with value 7 writes "--" plus the boundary and CRLF,
                    // this disposition line, a blank line, then 7 and CRLF.
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd + lineEnd);
                    dos.write(entry.getValue().getBytes("UTF-8"));
                    dos.writeBytes(lineEnd);
                }
            }

            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataFile = entry.getValue();
                    // The content type is guessed from the file name's extension; a name it cannot
                    // match falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(dataFile.getFileName());
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);
                    dos.writeBytes("Content-Type: " + (type == null ? "application/octet-stream" : type) + lineEnd + lineEnd);
                    dos.write(dataFile.getContent());
                    dos.writeBytes(lineEnd);
                }
            }

            // The closing delimiter carries two trailing hyphens, which marks the end of the body.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file parts, keyed by part name. None unless overridden.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // There is no body parsing here; the listener gets the status code, headers and raw bytes.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
