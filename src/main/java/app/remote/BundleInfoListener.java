/*
 * Turns each bundle start element of a SAX response into a BundleStatus and appends it to the
 * subscriptions list of the shared AccountState. Attributes are read in turn, and the status is
 * built and added as the last step. So a failure at any earlier step adds nothing for that element
 * and is only logged.
 */
package app.remote;

import android.sax.StartElementListener;

import app.access.AccountState;
import app.bundles.status.BundleStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

public final class BundleInfoListener implements StartElementListener {
   public final AccountState bundles;

   public BundleInfoListener(AccountState accountState) {
      this.bundles = accountState;
   }

   @Override
   public final void start(Attributes attributes) {
      AccountState accountState = this.bundles;

      try {
         String bundleId = attributes.getValue("bundle-id");
         String userBundleId = attributes.getValue("user-bundle-id");
         // Either attribute equal to "1" marks a trial; absent or other values mean false.
         boolean isTrial = "1".equals(attributes.getValue("is-free-trial-bundle")) || "1".equals(attributes.getValue("is-trial"));
         String superiorValue = attributes.getValue("superior-bundles");
         ArrayList emptyList = new ArrayList();
         List superiorBundles;
         if (superiorValue != null) {
            // For example "a,b" gives the list [a, b], and a missing attribute gives an empty
            // list. The list from Arrays.asList has a fixed size.
            superiorBundles = Arrays.asList(superiorValue.split(","));
         } else {
            superiorBundles = emptyList;
         }

         String initialBalance = attributes.getValue("initial-balance");
         String balance = attributes.getValue("balance");
         // A finish date that fails to parse throws into the catch below, so this bundle is
         // skipped.
         long finishTime = dates.DateUtils.parseDate(attributes.getValue("finish-date")).getTime();
         String productId = attributes.getValue("product-id");
         // Issue start and finish stay 0 when their attributes are absent.
         long issueStart = 0L;
         String issueDate = attributes.getValue("issue-start-date");
         if (issueDate != null) {
            issueStart = dates.DateUtils.parseDate(issueDate).getTime();
         }

         issueDate = attributes.getValue("issue-finish-date");
         long issueFinish;
         if (issueDate != null) {
            issueFinish = dates.DateUtils.parseDate(issueDate).getTime();
         } else {
            issueFinish = 0L;
         }

         BundleStatus status = new BundleStatus(isTrial, finishTime, bundleId, productId, userBundleId, issueStart, issueFinish, initialBalance, balance, superiorBundles);
         List subscriptions = accountState.subscriptions;
         subscriptions.add(status);
      } catch (Exception e) {
         String simpleName = PreloadCache.class.getSimpleName();
         logging.Logger.Tree logger = logging.Logger.DEFAULT;
         logger.tag(simpleName);
         logger.e("Unable to process bundle info");
      }

   }
}
