/*
 * Builds a request body from the inherited urlParams and fileParams maps. When any file parameter
 * is present the body is multipart; otherwise it is the JSON object text of urlParams, encoded
 * with ENCODING.
 */
package com.pelvafen.volley;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json请求参数
 * 
 * 
 */
public class JsonRequestParams extends RequestParams {

	public JsonRequestParams() {

	}

	/**
	 * Each urlParams entry becomes one key of the object; an entry that raises JSONException is
	 * printed and skipped.
	 */
	@Override
	protected String getParamsString() {
		JSONObject jsonObject = new JSONObject();
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : urlParams
				.entrySet()) {
			try {
				jsonObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject.toString();
	}

	@Override
	public HttpEntity getEntity() {
		HttpEntity entity = null;
		if (!fileParams.isEmpty()) {
			// Text parameters go in first, as string parts made with String.valueOf, and the file
			// parts follow.
			entity = new MultipartEntity();

			for (Map.Entry<String, Object> entry : urlParams
					.entrySet()) {
				((MultipartEntity) entity).addPart(entry.getKey(),
						String.valueOf(entry.getValue()));
			}

			// Stream each file separately; the last part closes the multipart body
			int currentIndex = 0;
			// isLast marks the final part so that the multipart entity can close its body. For
			// example, with two file entries where the second is a list of three files, lastIndex
			// is 1 and only the third file of the second entry gets true.
			int lastIndex = fileParams.entrySet().size() - 1;

			for (Map.Entry<String, Object> entry : fileParams
					.entrySet()) {
				// Any value that is not a FileWrapper is the parent's List<File>: each file is
				// opened here, and one that can't be read throws RuntimeException, as in the parent.
				if (entry.getValue() instanceof FileWrapper) {
					FileWrapper file = (FileWrapper) entry.getValue();
					if (file.inputStream != null) {
						boolean isLast = currentIndex == lastIndex;
						if (file.contentType != null) {
							((MultipartEntity) entity).addPart(entry.getKey(),
									file.getFileName(), file.inputStream,
									file.contentType, isLast);
						} else {
							((MultipartEntity) entity).addPart(entry.getKey(),
									file.getFileName(), file.inputStream,
									isLast);
						}
					}
				} else {
					List<File> file = (List<File>) entry
							.getValue();
					for (int i = 0; i < file.size(); i++) {
						FileWrapper fileElement;
						try {
							// Files from a list are wrapped with no content type, so they always
							// take the addPart branch without one.
							fileElement = new FileWrapper(new FileInputStream(file.get(i)), file.get(i).getName(), null);
						} catch (FileNotFoundException e) {
							throw new RuntimeException(e);
						}
						if (fileElement.inputStream != null) {
							boolean isLast = currentIndex == lastIndex
									&& i == file.size() - 1;
							if (fileElement.contentType != null) {
								((MultipartEntity) entity).addPart(
										entry.getKey(), fileElement.getFileName(),
										fileElement.inputStream,
										fileElement.contentType, isLast);
							} else {
								((MultipartEntity) entity).addPart(
										entry.getKey(), fileElement.getFileName(),
										fileElement.inputStream, isLast);
							}
						}
					}
				}
				// Counts map entries, not files, which is why list files also test i.
				currentIndex += 1;
			}
		} else {
			try {
				// 如果有参数,将参数转为json
				if (urlParams.isEmpty() || urlParams == null) {
					JSONObject json = new JSONObject();
					// With no parameters the body is "{}" rather than empty.
					entity = new StringEntity(json.toString(), ENCODING);
				} else {
					entity = new StringEntity(getParamsString(), ENCODING);
				}

			} catch (UnsupportedCharsetException e) {
				// An unsupported ENCODING is printed, and the method returns a null entity.
				e.printStackTrace();
			}
		}
		return entity;
	}

	/**
	 * Holds one file part's stream with an optional name and content type; getFileName returns
	 * "nofilename" when the name is null.
	 */
	private static class FileWrapper {
		public InputStream inputStream;
		public String fileName;
		public String contentType;

		public FileWrapper(InputStream inputStream, String fileName,
				String contentType) {
			this.inputStream = inputStream;
			this.fileName = fileName;
			this.contentType = contentType;
		}

		public String getFileName() {
			if (fileName != null) {
				return fileName;
			} else {
				return "nofilename";
			}
		}
	}

}
