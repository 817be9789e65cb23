/*
 * Checks ContextUtil against a Context whose bindings point at elements of a parsed request
 * stream. The test clones one field under a second key, renames another, and marks keys for the
 * reply, one of them under a new name. It then builds a reply stream and parses its XML back to
 * see which values arrived. The last asserts show that renaming acts on the request's own
 * elements.
 */
package com.pelritix.baselib.component.base;

import static org.junit.Assert.*;

import com.pelritix.baselib.service.Context;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlEBStream;
import com.pelritix.baselib.xml.element.XmlField;

import org.junit.Test;

public class ContextUtilTest {

    @Test
    public void replyStreamFromParsedRequest() {
        XmlEBStream request = XmlDocument.parseXmlEBStream("<stream><acct>6222</acct><amt>100</amt>"
                + "<list name=\"items\"><row><id>1</id></row><row><id>2</id></row></list></stream>");
        Context context = new Context();
        context.bind("acct", request.getFieldElement("acct"));
        context.bind("amt", request.getFieldElement("amt"));
        context.bind("items", request.getList("items"));
        ContextUtil util = new ContextUtil(context);

        util.cloneField("acct", "acctNo");
        assertEquals("6222", ((XmlField) context.lookup("acctNo")).getValue());
        assertNotNull(context.lookup("acct"));
        // assignKey drops the old key and also renames the element itself, as the next two asserts
        // show.
        util.assignKey("amt", "amount");
        assertNull(context.lookup("amt"));
        assertEquals("amount", ((XmlField) context.lookup("amount")).getName());
        util.assignReturnPkgKey("items", "records");
        util.assignReturnPkgKey("acctNo");
        util.assignReturnPkgKey("acct");

        XmlEBStream reply = XmlDocument.createXmlEBStream();
        util.makeEBStreamPkg(reply);
        XmlEBStream parsed = XmlDocument.parseXmlEBStream(reply.asXml());
        assertEquals("6222", parsed.getFieldValue("acctNo"));
        assertEquals("6222", parsed.getFieldValue("acct"));
        // amount is still bound but was never marked for return, so the reply leaves it out.
        assertNull(parsed.getFieldValue("amount"));
        // Row index 1 is the second row, whose id is 2.
        assertEquals("2", parsed.getList("records").getFieldValue(1, "id"));
        assertEquals("6222", request.getFieldValue("acct"));
        assertNotNull(request.getList("records"));
    }
}
