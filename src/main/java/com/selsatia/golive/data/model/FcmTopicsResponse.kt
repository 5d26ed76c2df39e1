/*
 * Response type that is just a list of topic name strings.
 */
package com.selsatia.golive.data.model

class FcmTopicsResponse : ArrayList<String>()
