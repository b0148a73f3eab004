package com.velvidex.b.base.ad.base

import com.google.gson.annotations.JsonAdapter

/**
 * One styled segment. newline puts a line break before content.
 * Fields missing from the JSON keep these defaults (the toast view's own white, no line break);
 * TipList.Reader also reads a plain string as a Tips with that content.
 */
@JsonAdapter(TipList.Reader::class)
data class Tips(var content: String = "", var color: String = "#FFFFFF", var newline: Boolean = false)
