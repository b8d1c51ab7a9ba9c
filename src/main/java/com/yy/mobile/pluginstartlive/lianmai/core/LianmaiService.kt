package com.yy.mobile.pluginstartlive.lianmai.core

/** Joint broadcasting with a second anchor. */
interface LianmaiService
