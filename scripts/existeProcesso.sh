#!/bin/sh
# Uso: existeProcesso.sh PIDFILE
# Sai com 0 enquanto o processo cujo PID esta em PIDFILE roda. Um zumbi (processo que terminou e
# nao foi recolhido) conta como inexistente.
pid=$(cat "$1" 2>/dev/null)
[ -n "$pid" ] || exit 1
estado=$(ps -o stat= -p "$pid") || exit 1
case "$estado" in
	Z*) exit 1 ;;
esac
exit 0
