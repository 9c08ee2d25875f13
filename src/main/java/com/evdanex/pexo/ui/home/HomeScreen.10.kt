package com.evdanex.pexo.ui.home
