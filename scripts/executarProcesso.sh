#!/bin/sh
# Uso: executarProcesso.sh PIDFILE CMD [ARGS...]
# Grava o proprio PID em PIDFILE e se substitui por CMD (exec): o PID passa a ser o de CMD e o
# codigo de saida de CMD chega a quem iniciou este script. A saida vai para /dev/null, pois
# ninguem a le.
pidfile=$1
shift
echo $$ > "$pidfile"
exec "$@" > /dev/null 2>&1
