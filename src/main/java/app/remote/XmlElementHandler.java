/*
 * SAX start-element listener whose mode decides what each element becomes: an IssueMatch added to
 * a list, a BundleProduct added to a list, or media details filled into a MediaObjectBuilder. The
 * media mode opens and parses a second XML document inside the callback, so it does network I/O on
 * the parser's thread. Parse and network errors in the IssueMatch and media modes are logged
 * rather than thrown.
 */
package app.remote;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import ads2.IssueMatch;
import app.auth.UrlListTextListener;
import dates.DateFormats;
import app.reader2.CompleteListener;
import app.reader2.ImageUrlListener;
import app.reader2.MediaItem;
import app.reader2.TextEndListener;
import app.reader2.ValueListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public final class XmlElementHandler implements StartElementListener {
   public final int mode;
   public final Object target;

   public XmlElementHandler(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void start(Attributes attributes) {
      int mode = this.mode;
      Object target = this.target;
      switch(mode) {
         case 0: {
            List matches = (List)target;
            IssueMatch match = new IssueMatch();
            match.cid = attributes.getValue("cid");
            try {
               String date = attributes.getValue("date");
               // Dates are parsed as MM/dd/yyyy in the US locale, the format PlasticBagAdRequests
               // sends.
               if (date != null && !date.startsWith("1/1/0001")) {
                  match.date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date);
               } else {
                  // "1/1/0001" or no value means the issue has no date
                  match.undated = true;
               }
            } catch (ParseException e) {
               logging.Logger.e(e);
               // An unparseable date is logged and replaced by the current time, so the match is
               // still added.
               match.date = new Date();
            }
            match.url = attributes.getValue("url");
            match.unreadUrl = attributes.getValue("unreadUrl");
            match.adviseUrl = attributes.getValue("adviseUrl");
            IssueMatch.ImageScale.parse(attributes.getValue("stretchingNewstand"));
            DateFormats.parseOrDefault(-1, attributes.getValue("positionNewstand"));
            match.urlNewstand = attributes.getValue("urlNewstand");
            match.unreadUrlNewstand = attributes.getValue("unreadUrlNewstand");
            match.adviceUrlNewstand = attributes.getValue("adviceUrlNewstand");
            // The match is added only after all its fields are set, one match per element.
            matches.add(match);
            return;
         }
         case 1: {
            ((List)target).add(new BundleProduct(Integer.parseInt(attributes.getValue("id")), attributes.getValue("product-name"), "1".equals(attributes.getValue("is-subscription")), "1".equals(attributes.getValue("non-consumable")), "1".equals(attributes.getValue("is-renewable")), attributes.getValue("price"), new BundleProduct.Period(DateFormats.parseNumber(10, 1, attributes.getValue("issue-date-to")), attributes.getValue("issue-date-to-type"))));
            return;
         }
         default: {
            MediaItem.MediaObjectBuilder builder = (MediaItem.MediaObjectBuilder)target;
            builder.item.mediaType = MediaItem.MediaType.parse(attributes.getValue("type"));
            builder.mediaObjectId = attributes.getValue("version");
            builder.rectText = attributes.getValue("id");
            // For id "A" and version "3" the prefix is "A_3.xml/", and the URL below ends in
            // "A_3.xml".
            builder.item.xmlPrefix = new StringBuilder().append(builder.rectText).append("_").append(builder.mediaObjectId).append(".xml/").toString();
            String url = new StringBuilder("http://download.example/mediaservice/").append(builder.rectText).append("_").append(builder.mediaObjectId).append(".xml").toString();
            try {
               // Opening the URL blocks until connected; the stream is opened through
               // FirebasePerfUrlConnection.
               InputStream urlStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(new URL(url)));
               // Listeners are registered before parsing. Thumbnail text, each files/file entry, a
               // direct file entry and the url element all go to the builder, and CompleteListener
               // runs when the root element ends.
               RootElement root = new RootElement("root");
               root.getChild("thumbnail").setEndTextElementListener(new TextEndListener(0, builder));
               root.getChild("files").getChild("file").setEndTextElementListener(new UrlListTextListener(2, builder));
               root.getChild("file").setEndTextElementListener(new ImageUrlListener(builder, url));
               root.getChild("url").setEndTextElementListener(new ValueListener(0, builder));
               root.setEndElementListener(new CompleteListener(builder));
               try {
                  // Parse errors are logged, and whatever the listeners set before the error stays
                  // on the builder.
                  Xml.parse(urlStream, Xml.Encoding.UTF_8, root.getContentHandler());
               } catch (Exception e) {
                  logging.Logger.e(e);
               } finally {
                  // The stream is closed whether or not parsing succeeded.
                  try {
                     urlStream.close();
                  } catch (IOException e) {
                     logging.Logger.e(e);
                  }
               }
            } catch (Exception e) {
               // A failure to open the URL is logged, and the builder keeps only the attribute
               // values set above.
               logging.Logger.e(e);
            }
            return;
         }
      }
   }
}
