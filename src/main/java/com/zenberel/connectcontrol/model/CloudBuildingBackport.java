package com.zenberel.connectcontrol.model;
