/*
 * Serves a proxied asset. It parses the raw query string by hand into name/value pairs and asks
 * the proxy service to store or fetch the asset for the given proxy hash, website, date and URL.
 * The asset's headers, status, content type and content bytes are then copied onto the response.
 * When there is no asset or no content file, a DI-Processing-Server header says so instead.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.beans.AssetData;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.proxy.ProxyException;
import com.dorvatix.services.proxy.ProxyService;
import com.dorvatix.utils.ProcessorUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class Storer extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	ProxyService proxyService;

	private static final DILogger LOG = new DILogger(Storer.class.getName());

	public Storer(String path, Integer threadId) {
		super(path, threadId);
	}

	@Override
	public Object handle(Request request, Response response) {
		String query = request.raw().getQueryString();
		// Values are not URL-decoded. A pair without '=' becomes a name with an empty value, and a
		// repeated name keeps its last value. Example: 'websiteId=7&url=a%2Fb&flag' gives
		// websiteId '7', url 'a%2Fb' and flag ''.
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();

		for (String param : params) {
			int index = param.indexOf("=");
			String name = index < 0 ? param : param.substring(0, index);
			String value = index < 0 ? "" : param.substring(index + 1);
			map.put(name, value);
		}

		int websiteId = ProcessorUtils.parseInt(map.get("websiteId"));
		String proxyHash = map.get("proxyHash");
		String url = map.get("url");
		String date = map.get("date");

		try {
			String result = "";
			AssetData asset = proxyService.store(proxyHash, websiteId, date, url);

			if (asset != null) {
				for (String key : asset.getHeaders().keySet()) {
					response.header(key, asset.getHeaders().get(key));
				}

				// For an authentication challenge the returned body is the 401 explanation;
				// otherwise result stays empty.
				if (asset.getNeedsAuth() != null) {
					response.header("WWW-Authenticate", asset.getNeedsAuth());
					result = "This website requires HTTP Basic Authentication (401)";
				}

				response.status(asset.getResponseCode());
				// The content type is set after the copied headers, so it replaces any
				// Content-Type among them.
				response.type(asset.getContentType());

				if (asset.getContent() != null && asset.getContent().exists()) {
					// The whole file is read into memory and written straight to the raw servlet
					// output stream, which is then flushed and closed.
					byte[] bytes = Files.readAllBytes(Paths.get(asset.getContent().getPath()));
					response.raw().getOutputStream().write(bytes);
					response.raw().getOutputStream().flush();
					response.raw().getOutputStream().close();
				} else {
					response.header("DI-Processing-Server", "No content for asset");
				}
			} else {
				response.header("DI-Processing-Server", "No content for asset");
			}

			return result;
		} catch (ProxyException e) {
			// Both catch branches log the exception first. Proxy failures reply with the
			// exception's full message, and any other failure with the full stack trace.
			LOG.severe("", e);
			response.status(500);
			return e.getFullMessage();
		} catch (Exception e) {
			LOG.severe("", e);
			response.status(500);
			return ExceptionUtils.getFullStackTrace(e);
		}
	}
}
