/*
 * Helpers over newspaper lists, including lookup by cid and a filter for titles without a
 * supplement name. getIssuesDates sends the cids of all given papers in one request. While
 * sendRequest() runs, a SAX listener writes each item's latest issue date and activation time into
 * the matching Newspaper object.
 */
package com.evsanor.pressreader.android.utils;

import android.sax.Element;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class NewspaperUtils {
	
	/**
	 * Returns false only when sendRequest throws; date parse errors for a single item are logged
	 * without failing the call.
	 */
	public static Boolean getIssuesDates(final List<Newspaper> newspapers) {

		HttpRequestHelper requestHelper = new HttpRequestHelper(
				"get-latest-issue-info");
		StringBuilder bodyParams = new StringBuilder();
		// Both formats use the device default locale; "date" holds a day only, while "activated"
		// also has a time.
		final SimpleDateFormat localIssueFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.getDefault());
		final SimpleDateFormat localIssueFormat2 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		for (Newspaper newspaper : newspapers) {
			bodyParams.append("<cid>");
			bodyParams.append(newspaper.getCid());
			bodyParams.append("</cid>");
		}

		requestHelper.setRequestBody( bodyParams.toString() );

		Element sem = requestHelper.getResponseElement().getChild(
				"cids").getChild("item");
		sem.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				Newspaper newspaper = findByCid(newspapers,
						attributes.getValue("cid"));
				try {
					// If the issue date fails to parse, the method returns early and the
					// activation date for that item is left untouched.
					newspaper.latestIssueDate = localIssueFormat
							.parse(attributes.getValue("date"));
				} catch (ParseException e) {
					e.printStackTrace(); return;
				}

				try {
					newspaper.latestIssueActivationDate = localIssueFormat2
							.parse(attributes.getValue("activated"));
				} catch (ParseException e) {
					// An unparsable activation time is replaced with the current time.
					newspaper.latestIssueActivationDate = new Date();
					e.printStackTrace();
				}
			}
		});

		try {
			requestHelper.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Matches case-insensitively and returns the first hit, or null when no paper has that cid.
	 */
	public static Newspaper findByCid(List<Newspaper> newspapers, String cid) {
		for (Newspaper paper : newspapers)
			if (paper.getCid().equalsIgnoreCase(cid))
				return paper;
		return null;
	}
	
	public static List<Newspaper> getMainTitles(List<Newspaper> allNewspapers) {
		List<Newspaper> mainTitles = new ArrayList<Newspaper>();
		// Main titles are those whose supplement name is null or empty.
		for (Newspaper newspaper : allNewspapers) { // filter newspapers
			if (TextUtils.isEmpty(newspaper.getSupplementName()))
				mainTitles.add(newspaper);
		}
		return mainTitles;
	}
}
