package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A request that downloads a PDF and writes the response body to a file.
 */
public abstract class PdfDownloadRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    private String filePath;
    /**
     * Creates a new request with the given method.
     *
     * @param method the request {@link Method} to use
     * @param url URL to fetch the Pdf at
     * @param listener Listener to receive the Pdf response
     * @param errorListener Error listener, or null to ignore errors
     */
    public PdfDownloadRequest(int method, String url, String filePath, Response.Listener<T> listener,
    		Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        this.filePath = filePath;
    }

    /**
     * Creates a new GET request.
     *
     * @param url URL to fetch the Pdf at
     * @param listener Listener to receive the Pdf response
     * @param errorListener Error listener, or null to ignore errors
     */
    public PdfDownloadRequest(String url, String filePath, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, filePath, listener, errorListener);
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected void deliverResponse(T response) {
    	if(filePath!=null&&response!=null&&response instanceof NetworkResponse){
    		byte[] pdfResponse = ((NetworkResponse)response).data;
    		VolleyLog.d("success " + filePath+" "+pdfResponse);
    		File file = new File(filePath);
    		if (file.exists()) {
    			  file.delete();
    		}
    		try {
    			  file.createNewFile();
    			  FileOutputStream fos = new FileOutputStream(file.getPath());
    			  try {
    				  fos.write(pdfResponse);
    			  } finally {
    				  fos.close();
    			  }
    		}catch (Exception e) {
    			  VolleyLog.e("PictureDemo", "Exception in photoCallback", e);
    			  // The file is missing or incomplete, so the download failed.
    			  deliverError(new VolleyError(0, e));
    			  return;
    		}
    	}
    	mListener.onResponse(response);
    }

    @Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public String getAcceptType() {
		return "application/pdf";
	}
}
