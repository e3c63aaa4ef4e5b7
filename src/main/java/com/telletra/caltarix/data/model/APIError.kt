package com.telletra.caltarix.data.model

//Error response
data class APIError (var status: Int = 404,
                     var code: Int = 404,
                     var message: String = "Not found")
