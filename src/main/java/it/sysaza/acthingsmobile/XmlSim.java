/*
 * One SIM from a sim element. Only activationDate is converted to a Date, and only balance,
 * dailyTraffic and monthlyTraffic to long; the other fields keep their raw text. The long fields
 * stay 0 when their element is missing.
 */
package it.sysaza.acthingsmobile;

import java.util.Date;

public class XmlSim {

    protected String iccid;
    protected String msisdn;
    protected Date activationDate;
    protected String expirationDate;
    protected String lastConnectionDate;
    protected long dailyTraffic;
    protected long monthlyTraffic;
    protected String totalTraffic;
    protected long balance;
    protected String plan;
    protected String status;
    protected String type;
    protected String name;
    protected String tag;

}
