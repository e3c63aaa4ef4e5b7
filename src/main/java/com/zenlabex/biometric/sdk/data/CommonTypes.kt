package com.zenlabex.biometric.sdk.data
