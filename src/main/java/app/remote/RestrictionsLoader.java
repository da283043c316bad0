/*
 * Maps a JSON array response to an ActionsConfig for one issue. The first element must name
 * issueId, its restrictions object is cached in a file named after the issue, and the overrides
 * are applied with item and service.
 */
package app.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.io.File;
import java.io.IOException;

import actions.ActionsConfig;
import app.access.StorageUtils;
import utils.FileUtils;
import app.library.MyLibraryItem;

public final class RestrictionsLoader
    implements io.reactivex.functions.Function<JsonElement, ActionsConfig> {

  public final String issueId;
  public final MyLibraryItem item;
  public final Service service;

  public RestrictionsLoader(String issueId, MyLibraryItem item, Service service) {
    this.issueId = issueId;
    this.item = item;
    this.service = service;
  }

  @Override
  public ActionsConfig apply(JsonElement response) {
    // Only the first array element is read, and an empty array makes get(0) throw.
    JsonObject resObj = response.getAsJsonArray().get(0).getAsJsonObject();
    if (!resObj.get("issue").getAsString().equals(issueId)) {
      // A response for a different issue yields null instead of a config.
      return null;
    }
    JsonObject restrictionsJson = resObj.get("restrictions").getAsJsonObject();
    try {
      File restrictionsFile = new File(StorageUtils.getSubdirectory("restrictions"), issueId);
      // createNewFile returns true only when the file did not exist yet, so an existing cached
      // copy is never overwritten. A failed write still lets the overrides apply.
      if (restrictionsFile.createNewFile()) {
        FileUtils.writeText(restrictionsFile, restrictionsJson.toString());
      }
    } catch (IOException exc) {
      // Can't write restrictions file.
    }
    return ActionsConfig.applyJsonOverrides(restrictionsJson, item, service);
  }
}
