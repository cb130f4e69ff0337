package ru.fenrador.multiplatform.util
