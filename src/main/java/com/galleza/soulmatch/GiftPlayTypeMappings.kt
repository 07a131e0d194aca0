package com.galleza.soulmatch
