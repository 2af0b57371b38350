/*
 * Builds a request from the Builder's url, params and image view and runs it asynchronously on the
 * shared client. Every outcome goes down one path: a non-2xx status or any exception from reading
 * becomes an error, and a Reader turns a good body into a Runnable. That Runnable, or onError,
 * then runs on the main looper, always followed by onAfter.
 */
package com.xp.http.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.xp.http.OkHttpClientManager;
import com.xp.http.callback.ResultCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends a request through OkHttpClientManager's client, reads the answer off the main thread and
 * hands the result to the callback on the main thread.
 */
public class OkHttpRequest {

	/** Reads a successful answer and returns what then runs on the main thread. */
	private interface Reader {
		/**
		 * Runs on OkHttp's background thread, so view work belongs in the returned Runnable; a
		 * thrown exception reaches the callback as onError.
		 */
		Runnable read(Response response) throws Exception;
	}

	public static class Builder {
		private String url;
		private Map<String, String> params;
		private ImageView imageView;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		public Builder imageView(ImageView imageView) {
			this.imageView = imageView;
			return this;
		}

		/** Form POST of the params; the JSON answer is parsed into the callback's type argument. */
		public void post(final ResultCallback callback) {
			FormEncodingBuilder body = new FormEncodingBuilder();
			// params must be set before post; each entry becomes one form field, and an empty map
			// sends an empty form.
			for (Map.Entry<String, String> param : params.entrySet()) {
				body.add(param.getKey(), param.getValue());
			}
			// Works only when the callback's direct superclass is written with a type argument, as
			// in an anonymous new RequestCallback<Object>() {}; otherwise this cast throws before
			// anything is sent.
			final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass())
					.getActualTypeArguments()[0];
			enqueue(new Request.Builder().url(url).post(body.build()).build(), callback, new Reader() {
				@Override
				public Runnable read(Response response) throws Exception {
					// Parsing happens off the main thread; a malformed body throws out of read and
					// ends in onError instead of onResponse.
					final Object result = new Gson().fromJson(response.body().string(), type);
					return new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					};
				}
			});
		}

		/** GET of the url; the image is decoded and set on the ImageView. */
		public void displayImage(ResultCallback callback) {
			enqueue(new Request.Builder().url(url).build(), callback, new Reader() {
				@Override
				public Runnable read(Response response) throws Exception {
					// decodeStream gives null for bytes it cannot decode, and that is turned into
					// an error, so the ImageView keeps its old drawable.
					final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					if (bitmap == null) {
						throw new IOException("not an image: " + url);
					}
					return new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					};
				}
			});
		}

		private void enqueue(final Request request, final ResultCallback callback, final Reader reader) {
			// Bound to the main looper, so deliver reaches the main thread whichever thread OkHttp
			// answers on.
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			// Runs synchronously on the calling thread, before the call is queued.
			callback.onBefore(request);
			OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request failed, IOException e) {
					deliver(null, e);
				}

				@Override
				public void onResponse(Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code() + ": " + url);
						}
						deliver(reader.read(response), null);
					} catch (Exception e) {
						deliver(null, e);
					}
				}

				// Exactly one of result and e is non-null here, and onAfter follows either branch.
				private void deliver(final Runnable result, final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (e == null) {
								result.run();
							} else {
								callback.onError(request, e);
							}
							callback.onAfter();
						}
					});
				}
			});
		}
	}
}
