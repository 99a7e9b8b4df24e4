/*
 * Extends the APK download info with release metadata and a version number. setReleaseDate parses
 * yyyyMMdd text and leaves the field unchanged when parsing fails.
 */
package com.ixvalio.update;

import com.ixvalio.games.ApkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppVersion extends ApkInfo {
  public Date releaseDate;

  public String releaseNotes;

  public int number;

  public void setReleaseDate(String date) {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
    try {
      this.releaseDate = fmt.parse(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }
}
