/*
 * Parses a response XML string into an XmlResult kept in MainActivity.xmlResult; nothing is
 * returned, so callers read that field afterwards. parse sets up an XmlPull parser and wraps its
 * checked errors. processParsing walks the events with a small state machine (XmlLevel) that
 * tracks which object the current child elements belong to. It creates objects on start tags,
 * attaches finished SIMs and history rows on their end tags, and then prints a dump of the result.
 */
package it.sysaza.acthingsmobile;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

	/**
	 * XML and IO errors are rethrown unchecked and, like NumberFormatException from the number
	 * fields, reach the caller.
	 */
	protected void parse(String xmlToParse) {

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// With namespace processing off, tag names are compared exactly as written in the
			// document.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

			StringReader sr = new StringReader(xmlToParse);

			parser.setInput(sr);
			processParsing(parser);

		} catch (XmlPullParserException xppe) {
			throw new IllegalStateException(xppe);
		} catch (IOException ioe) {
			throw new IllegalStateException(ioe);
		}

	}

	private void processParsing(XmlPullParser parser) throws IOException, XmlPullParserException {
		String tagName = "";
		int eventType = parser.getEventType();
		// sim and creditRow hold the entry being filled between its start and end tag, and are
		// null outside one.
		XmlSim sim = null;
		XmlHistoryRow creditRow = null;

		// Each start tag is read only against the current level, so "amount" at ROOT sets the
		// result's amount but inside a historyRow sets that row's amount.
		XmlLevel xmlLevel = XmlLevel.UNDEFINED;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (xmlLevel == XmlLevel.UNDEFINED) {
						if ("result".equals(tagName)) {
							// Each result element replaces whatever MainActivity.xmlResult held
							// before.
							MainActivity.xmlResult = new XmlResult();
							xmlLevel = XmlLevel.ROOT;
						} else {
							System.out.println("START_TAG " + tagName + " not recognized at level " + xmlLevel);
						}
					} else if (xmlLevel == XmlLevel.ROOT) {
						if ("sims".equals(tagName)) {
							MainActivity.xmlResult.sims = new XmlSims();
							xmlLevel = XmlLevel.SIMS;
						} else if ("creditHistory".equals(tagName)) {
							MainActivity.xmlResult.creditHistory = new XmlCreditHistory();
							xmlLevel = XmlLevel.CREDIT_HISTORY;
						} else if ("plans".equals(tagName)) {
							// plans are ignored
						} else if ("done".equals(tagName)) {
							// Boolean.parseBoolean yields true only for "true" in any case;
							// anything else, including empty text, gives false.
							MainActivity.xmlResult.done = Boolean.parseBoolean(parser.nextText());
						} else if ("errorCode".equals(tagName)) {
							// Non-numeric or empty text throws NumberFormatException, which ends
							// the whole parse.
							MainActivity.xmlResult.errorCode = Integer.parseInt(parser.nextText());
						} else if ("errorMessage".equals(tagName)) {
							MainActivity.xmlResult.errorMessage = parser.nextText();
						} else if ("amount".equals(tagName)) {
							MainActivity.xmlResult.amount = parser.nextText();
						} else if ("currency".equals(tagName)) {
							MainActivity.xmlResult.currency = parser.nextText();
						} else {
							System.out.println("START_TAG " + tagName + " not recognized at level " + xmlLevel);
						}
					} else if (xmlLevel == XmlLevel.SIMS) {
						if ("sim".equals(tagName)) {
							sim = new XmlSim();
							// In demo mode, name and tag are preset from resources; name or tag
							// elements later in the same sim still overwrite them.
							if (MainActivity.sPref.getBoolean(MainActivity.res.getString(R.string.DEMO_MODE_PREF_KEY), false)) {
								sim.name = MainActivity.res.getString(R.string.m_demo);
								sim.tag = MainActivity.res.getString(R.string.l_tag);
							}
							xmlLevel = XmlLevel.SIM;
						} else {
							System.out.println("START_TAG " + tagName + " not recognized at level " + xmlLevel);
						}
					} else if (xmlLevel == XmlLevel.SIM) {
						if ("activationDate".equals(tagName)) {
							// An unparseable date leaves activationDate null instead of failing
							// the parse.
							sim.activationDate = getDateFromString(parser.nextText());
						} else if ("balance".equals(tagName)) {
							// Long.parseLong throws on empty or non-numeric text, aborting the
							// parse.
							sim.balance = Long.parseLong(parser.nextText());
						} else if ("dailyTraffic".equals(tagName)) {
							sim.dailyTraffic = Long.parseLong(parser.nextText());
						} else if ("expirationDate".equals(tagName)) {
							sim.expirationDate = parser.nextText();
						} else if ("iccid".equals(tagName)) {
							sim.iccid = parser.nextText();
						} else if ("lastConnectionDate".equals(tagName)) {
							sim.lastConnectionDate = parser.nextText();
						} else if ("monthlyTraffic".equals(tagName)) {
							sim.monthlyTraffic = Long.parseLong(parser.nextText());
						} else if ("msisdn".equals(tagName)) {
							sim.msisdn = parser.nextText();
						} else if ("plan".equals(tagName)) {
							sim.plan = parser.nextText();
						} else if ("status".equals(tagName)) {
							sim.status = parser.nextText();
						} else if ("totalTraffic".equals(tagName)) {
							sim.totalTraffic = parser.nextText();
						} else if ("type".equals(tagName)) {
							sim.type = parser.nextText();
						} else if ("name".equals(tagName)) {
							sim.name = parser.nextText();
						} else if ("tag".equals(tagName)) {
							sim.tag = parser.nextText();
						} else {
							System.out.println("START_TAG " + tagName + " not recognized at level " + xmlLevel);
						}
					} else if (xmlLevel == XmlLevel.CREDIT_HISTORY) {
						if ("historyRow".equals(tagName)) {
							creditRow = new XmlHistoryRow();
							xmlLevel = XmlLevel.CREDIT_ROW;
						} else {
							System.out.println("START_TAG " + tagName + " not recognized at level " + xmlLevel);
						}
					} else if (xmlLevel == XmlLevel.CREDIT_ROW) {
						if ("amount".equals(tagName)) {
							creditRow.amount = parser.nextText();
						} else if ("dateLoad".equals(tagName)) {
							creditRow.dateLoad = parser.nextText();
						} else if ("msisdn".equals(tagName)) {
							creditRow.msisdn = parser.nextText();
						} else if ("opDescription".equals(tagName)) {
							creditRow.opDescription = parser.nextText();
						}
					}
					break;

				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (xmlLevel == XmlLevel.SIM) {
						if ("sim".equals(tagName)) {
							// Only a closing sim tag adds the entry, so a sim element cut off
							// before its end is never stored.
							MainActivity.xmlResult.sims.simList.add(sim);
							sim = null;
							xmlLevel = XmlLevel.SIMS;
						}
					} else if (xmlLevel == XmlLevel.SIMS) {
						if ("sims".equals(tagName)) {
							xmlLevel = XmlLevel.ROOT;
						}
					} else if (xmlLevel == XmlLevel.CREDIT_ROW) {
						if ("historyRow".equals(tagName)) {
							MainActivity.xmlResult.creditHistory.historyRow.add(creditRow);
							creditRow = null;
							xmlLevel = XmlLevel.CREDIT_HISTORY;
						}
					} else if (xmlLevel == XmlLevel.CREDIT_HISTORY) {
						if ("creditHistory".equals(tagName)) {
							xmlLevel = XmlLevel.ROOT;
						}
					} else {
						// Reached for end tags at UNDEFINED or ROOT, such as those of result or
						// plans; these are only logged.
						System.out.println("END_TAG " + tagName + " not recognized at level " + xmlLevel);
					}
					break;
				default:
					break;
			}
			// A leaf read with nextText leaves the parser on its own end tag, so this call steps
			// past it; the END_TAG branch therefore sees only container end tags and unread
			// elements.
			eventType = parser.next();
		}

		// Debug dump to standard output; the SIM and credit-history sections print only when those
		// elements were present.
		System.out.println("Done         : " + MainActivity.xmlResult.done);
		System.out.println("ErrorCode    : " + MainActivity.xmlResult.errorCode);
		System.out.println("ErrorMessage : " + MainActivity.xmlResult.errorMessage);
		System.out.println("Amount       : " + MainActivity.xmlResult.amount);
		System.out.println("Currency     : " + MainActivity.xmlResult.currency);
		System.out.println("SIMS         : ");

		int entryNumber = 0;

		if (MainActivity.xmlResult.sims != null) {
			for (XmlSim simItem : MainActivity.xmlResult.sims.simList) {
				System.out.println("\tSIM " + entryNumber);
				System.out.println("\t\ticcid              :" + simItem.iccid);
				System.out.println("\t\tmsisdn             :" + simItem.msisdn);
				System.out.println("\t\tactivationDate     :" + simItem.activationDate);
				System.out.println("\t\texpirationDate     :" + simItem.expirationDate);
				System.out.println("\t\tlastConnectionDate :" + simItem.lastConnectionDate);
				System.out.println("\t\tdailyTraffic       :" + simItem.dailyTraffic);
				entryNumber++;
			}
		}

		entryNumber = 0;
		System.out.println("CREDIT HISTORY");

		if (MainActivity.xmlResult.creditHistory != null) {

			for (XmlHistoryRow historyItem : MainActivity.xmlResult.creditHistory.historyRow) {
				System.out.println("\tCREDIT " + entryNumber);
				System.out.println("\t\tamount         :" + historyItem.amount);
				System.out.println("\t\tdateLoad       :" + historyItem.dateLoad);
				System.out.println("\t\tmsisdn         :" + historyItem.msisdn);
				System.out.println("\t\topDescription  :" + historyItem.opDescription);
				entryNumber++;
			}
		} else {
			System.out.println("History not available");
		}
	}

	/**
	 * Expects the "yyyy-MM-dd HH:mm:ss" pattern in the default time zone. It returns null on
	 * ParseException. A new formatter per call keeps calls free of shared state.
	 */
	protected Date getDateFromString(String strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(strDate);
		} catch (ParseException pe) {
		}
		return date;
	}

	/**
	 * Nesting positions in the response; SIM and CREDIT_ROW are the levels whose children are
	 * fields of one entry.
	 */
	private enum XmlLevel {
		UNDEFINED,
		ROOT,
		SIMS,
		SIM,
		CREDIT_HISTORY,
		CREDIT_ROW
	}
}
