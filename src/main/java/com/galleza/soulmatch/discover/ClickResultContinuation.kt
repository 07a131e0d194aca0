package com.galleza.soulmatch.discover
