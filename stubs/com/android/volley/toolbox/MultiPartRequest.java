// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A request whose parts go out in the order they were added: as multipart/form-data for POST
 * (a File value is sent as a file part), in the query string for GET.
 */
public abstract class MultiPartRequest<T> extends Request<T> {

	private static final String BOUNDARY = "----StandInMultipartBoundary7d93b1";

	private final Response.Listener<T> listener;
	private final List<Map.Entry<String, Object>> parts = new ArrayList<Map.Entry<String, Object>>();

	public MultiPartRequest(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	/** keyAndValue is [name, value]. */
	public void addOrderedObjectList(List<Object> keyAndValue) {
		parts.add(new AbstractMap.SimpleEntry<String, Object>(String.valueOf(keyAndValue.get(0)), keyAndValue.get(1)));
	}

	@Override
	protected Collection<? extends Map.Entry<String, Object>> getParams() {
		return parts;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> part : parts) {
			Object value = part.getValue();
			StringBuilder head = new StringBuilder("--").append(BOUNDARY)
					.append("\r\nContent-Disposition: form-data; name=\"").append(part.getKey()).append('"');
			byte[] content;
			if (value instanceof File) {
				head.append("; filename=\"").append(((File) value).getName())
						.append("\"\r\nContent-Type: application/octet-stream");
				content = Files.readAllBytes(((File) value).toPath());
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8");
				content = (value == null ? "" : value.toString()).getBytes(StandardCharsets.UTF_8);
			}
			body.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
			body.write(content);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return body.toByteArray();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
