/*
 * Sends log messages to listeners through a PublishSubject. log adds a trailing newline before
 * emitting, and each listener gets only messages sent after it subscribes.
 */
package com.zenlabex.biometric.sdk.core.utils

import com.zenlabex.biometric.sdk.data.ResponseHandler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

object LogObserver {
  private val logStream = PublishSubject.create<LogMessage>()

  fun log(lvl: LogLevel, m: String) {
    logStream.onNext(LogMessage("$m \n", lvl))
  }

  fun logListen(handler: ResponseHandler<String, LogMessage>): Disposable {
    return logStream.subscribe(
      {
        handler.onSuccess(it)
      },
      {
        // A throwable with a null message is passed on as an empty string.
        handler.onFailure(it.message ?: "")
      }
    )
  }
}
