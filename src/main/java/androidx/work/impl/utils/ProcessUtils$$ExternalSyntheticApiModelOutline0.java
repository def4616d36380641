/*
 * Holds static helpers that each forward one call or field write to an Android framework object:
 * reading the application or its context from a job service, finishing a job, starting a
 * foreground service with a type, and setting a window's display cutout mode.
 */
package androidx.work.impl.utils;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.view.WindowManager;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

public final class ProcessUtils$$ExternalSyntheticApiModelOutline0 {
   public static Application m(SystemJobService service) {
      return service.getApplication();
   }

   public static Context m_2(SystemJobService service) {
      return service.getApplicationContext();
   }

   public static void m(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
      params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
   }

   /**
    * Passing true for needsReschedule asks the job scheduler to run this job again later.
    */
   public static void m(SystemJobService service, JobParameters parameters, boolean needsReschedule) {
      service.jobFinished(parameters, needsReschedule);
   }

   public static void m(SystemForegroundService service, int notificationId, Notification notification, int foregroundServiceType) {
      service.startForeground(notificationId, notification, foregroundServiceType);
   }
}
