/*
 * Saves or checks a resource file for a website and date. When the :check path value is absent,
 * the body is saved: a PNG data URL is base64-decoded and saved as bytes, and any other body is
 * saved as text. When :check is present, the reply is whether the resource already exists.
 */
package com.dorvatix.webservices.routes;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.services.files.FileTransferService;
import com.dorvatix.utils.ProcessorUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.exception.ExceptionUtils;

import spark.Request;
import spark.Response;

public class SaveResource extends BasicRoute {
	@Autowired(type = AutowiredType.SERVICE)
	FileTransferService fileTransferService;
	private static final String IMAGE = "data:image/png;base64,";

	public SaveResource(String route, Integer threadId) {
		super(route, threadId);
	}

	@Override
	public Object handle(Request rqst, Response rspns) {
		Integer websiteId = ProcessorUtils.parseInt(rqst.params(":websiteId"));
		String date = rqst.params(":date");
		String fileName = rqst.params(":fileName");
		// Only the presence of :check matters; any value selects the existence check.
		boolean check = rqst.params(":check") != null;

		try {
			if (!check) {
				// The body's bytes come from the platform default charset and are decoded again as
				// UTF-8.
				String body = new String(rqst.body().getBytes(), "UTF-8");
				if (body.startsWith(IMAGE)) {
					// The 22-character data URL prefix is cut off, and only the rest of the body
					// is base64-decoded.
					byte[] file = Base64.decodeBase64(body.substring(IMAGE.length()));
					fileTransferService.saveResource(file, date, fileName, websiteId);
				} else {
					fileTransferService.saveResource(body, date, fileName, websiteId);
				}

				rspns.status(200);
				return "OK";
			} else {
				rspns.status(200);
				return fileTransferService.resourceExists(date, fileName, websiteId);
			}
		} catch (Exception e) {
			rspns.status(500);
			return ExceptionUtils.getStackTrace(e);
		}
	}
}
